/*
 * Gson binds one response envelope to this class, with the command's payload kept untyped in data.
 */
package com.philips.cl.daconnect.device_control.model.internal

import com.google.gson.annotations.SerializedName

data class NcpHeaderResponse(
    @SerializedName("cid") val correlationId: String,
    @SerializedName("time") val time: String,
    @SerializedName("ct") val clientType: String,
    @SerializedName("type") val messageTypeResponse: MessageTypeResponse,
    @SerializedName("status") val status: Int,
    @SerializedName("cn") val commandName: CommandNameResponse,
    @SerializedName("data") val data: Any,
)
