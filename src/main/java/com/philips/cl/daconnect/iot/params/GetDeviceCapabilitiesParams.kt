/*
 * Groups the device id, ctn and host firmware version for a capabilities lookup.
 */
package com.philips.cl.daconnect.iot.params

import com.philips.cl.daconnect.core.device.DeviceId

data class GetDeviceCapabilitiesParams(
    val deviceId: DeviceId,
    val ctn: String,
    val hostFirmwareVersion: String
)
