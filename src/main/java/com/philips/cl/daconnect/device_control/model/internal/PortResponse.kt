/*
 * Holds a port's name and properties as parsed by Gson.
 */
package com.philips.cl.daconnect.device_control.model.internal

import com.google.gson.annotations.SerializedName

internal data class PortResponse(
    @SerializedName("portName") val portName: String,
    @SerializedName("properties") private val portProperties: Map<String, Any>? = null,
) {
    /**
     * Returns an empty map when the JSON had no properties field, so callers never get null.
     */
    val properties: Map<String, Any>
        get() = portProperties ?: emptyMap()
}
