/*
 * Devices that can be controlled locally expose a LocalControlInfo.
 */
package com.philips.cl.daconnect.core.device

sealed interface LocalControllableDevice : ControllableDevice {
    val localControlInfo: LocalControlInfo
}
