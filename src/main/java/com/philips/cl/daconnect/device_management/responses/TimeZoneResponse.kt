/*
 * Holds a time zone string that Gson reads from the JSON field "timezone".
 */
package com.philips.cl.daconnect.device_management.responses

import com.google.gson.annotations.SerializedName

data class TimeZoneResponse(
    @SerializedName(value = "timezone") val timezone: String
)
