/*
 * Pairs a device's MAC address with its id for local control.
 */
package com.philips.cl.daconnect.core.device

data class LocalControlInfo(
    val macAddress: String,
    val deviceId: DeviceId
) : ControlInfo()
