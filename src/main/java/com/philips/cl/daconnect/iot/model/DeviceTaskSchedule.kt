/*
 * Pairs a TaskSchedule with the DeviceId of the device it belongs to.
 */
package com.philips.cl.daconnect.iot.model

import com.philips.cl.daconnect.core.device.DeviceId

data class DeviceTaskSchedule @OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed constructor(
    val taskSchedule: TaskSchedule,
    val deviceId: DeviceId
)
