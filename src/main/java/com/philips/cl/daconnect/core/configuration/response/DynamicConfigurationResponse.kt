/*
 * Holds a configuration reply mapped by Gson, with four JSON string fields: version, region, iot
 * and api.
 */
package com.philips.cl.daconnect.core.configuration.response

import com.google.gson.annotations.SerializedName

data class DynamicConfigurationResponse(
        @SerializedName("version") val version: String,
        @SerializedName("region") val region: String,
        @SerializedName("iot") val iot: String,
        @SerializedName("api") val api: String
)
