/*
 * Describes a request to enable or disable a device service for a skill; the sealed interface lets
 * a when expression cover both cases exhaustively.
 */
package com.philips.cl.daconnect.iot.params

import com.philips.cl.daconnect.core.device.DeviceId
import com.philips.cl.daconnect.device_control.model.remote.port.PortInfo

sealed interface ControlServiceParams {
    val deviceId: DeviceId
    val skillId: String
    val service: String

    data class Enable(override val deviceId: DeviceId, override val skillId: String, override val service: String, val ports: List<PortInfo>) : ControlServiceParams {
        init {
            // Enable needs at least one port; an empty list throws IllegalArgumentException.
            require(ports.isNotEmpty()) { "ports must not be empty" }
        }
    }

    data class Disable(override val deviceId: DeviceId, override val skillId: String, override val service: String) : ControlServiceParams
}
