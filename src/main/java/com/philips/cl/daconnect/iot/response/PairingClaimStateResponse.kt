/*
 * Reports the state of a pairing claim for a thing; deviceId is nullable and may be missing.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

data class PairingClaimStateResponse(
    @SerializedName("thingName")
    val thingName: String,
    @SerializedName("status")
    val statusResponse: StatusResponse,
    @SerializedName("deviceId")
    val deviceId: String? = null
)
