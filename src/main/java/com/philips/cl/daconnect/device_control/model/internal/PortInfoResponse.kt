/*
 * Pairs a port name with its read or write direction, filled by Gson.
 */
package com.philips.cl.daconnect.device_control.model.internal

import com.google.gson.annotations.SerializedName
import com.philips.cl.daconnect.device_control.model.remote.port.Direction

data class PortInfoResponse(
    @SerializedName("portName") val portName: String,
    @SerializedName("direction") val direction: Direction,
)
