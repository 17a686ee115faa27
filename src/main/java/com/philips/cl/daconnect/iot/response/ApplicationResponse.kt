/*
 * Gson model for a JSON object with a single appId string.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

data class ApplicationResponse(
    @SerializedName("appId") val appId: String
)
