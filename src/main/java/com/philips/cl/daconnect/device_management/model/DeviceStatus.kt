/*
 * Device Wi-Fi and cloud registration flags, all false by default, plus the required protocol
 * version.
 */
package com.philips.cl.daconnect.device_management.model

data class DeviceStatus(
    val isWifiProvisioned: Boolean = false,
    val isWifiConnected: Boolean = false,
    val isCloudRegistered: Boolean = false,
    val isCloudRegistrationInProgress: Boolean = false,
    val protocolVersion: DeviceProtocolVersion
)
