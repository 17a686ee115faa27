/*
 * Holds a pairing claim parsed from JSON, with "status" mapped onto a StatusResponse constant.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

data class PairingClaimResponse(
    @SerializedName("id")
    val id: String,
    @SerializedName("thingName")
    val thingName: String,
    @SerializedName("status")
    val statusResponse: StatusResponse
)
