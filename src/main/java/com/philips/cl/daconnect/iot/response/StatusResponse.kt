/*
 * Maps JSON status strings onto constants; Gson yields null for any string not listed here.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

enum class StatusResponse {
    @SerializedName("PENDING")
    PENDING,

    @SerializedName("ACTIVE")
    ACTIVE,

    @SerializedName("DELETED")
    DELETED,

    @SerializedName("FAILED")
    FAILED,
}
