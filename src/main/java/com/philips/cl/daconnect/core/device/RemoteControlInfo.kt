package com.philips.cl.daconnect.core.device

/**
 * Pairs the thing name with the device id so both identify one remote target together.
 */
data class RemoteControlInfo(
    val thingName: ThingName,
    val deviceId: DeviceId
) : ControlInfo()
