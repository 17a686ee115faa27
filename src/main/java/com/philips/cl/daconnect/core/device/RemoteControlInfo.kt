/*
 * Holds the thing name and device id identifying a remotely controlled device.
 */
package com.philips.cl.daconnect.core.device

data class RemoteControlInfo(
    val thingName: ThingName,
    @get:JvmName("getDeviceId_jb0jp_0") val deviceId: DeviceId
) : ControlInfo()
