/*
 * Gson request body naming the source app id and the device ids, with a home id that defaults to
 * null.
 */
package com.philips.cl.daconnect.iot.requestparams

import com.google.gson.annotations.SerializedName

data class DeviceMigrationRequest(
    @SerializedName("sourceAppId") val sourceAppId: String,
    @SerializedName("deviceIds") val deviceIds: List<String>,
    @SerializedName("homeId") val homeId: String? = null
)
