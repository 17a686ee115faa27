package com.philips.cl.daconnect.extensions

import com.philips.cl.daconnect.home_management.task_scheduling.CronTime
import com.philips.cl.daconnect.iot.model.DeviceTaskScheduleParams
import com.philips.cl.daconnect.iot.model.TaskConfiguration

/**
 * Factory method to create a [DeviceTaskScheduleParams] for turning off a device at a specified cron time.
 *
 * @param deviceId The hardwareId of the device to turn off.
 * @param name The name used as the custom command key of the task.
 * @param scheduledTime The time at which to turn off the device.
 * @return The created [DeviceTaskScheduleParams].
 */
fun DeviceTaskScheduleParams.Companion.turnOff(deviceId: String, name: String?, scheduledTime: CronTime): DeviceTaskScheduleParams {
    // No extra payload is sent; the on/off state lives only in the task configuration.
    val data = emptyMap<String, Any>()
    val taskConfiguration = TaskConfiguration(
        onOff = false
    )

    // The last argument is passed positionally as an empty string, so it depends on the
    // constructor's parameter order.
    return DeviceTaskScheduleParams(
        customCmdKey = name,
        taskConfiguration = taskConfiguration,
        time = scheduledTime,
        data = data,
        hardwareId = deviceId,
        ""
    )
}

/**
 * Factory method to create a [DeviceTaskScheduleParams] for turning on a device at a specified cron time.
 *
 * @param deviceId The hardwareId of the device to turn on.
 * @param name The name used as the custom command key of the task.
 * @param scheduledTime The time at which to turn on the device.
 * @return The created [DeviceTaskScheduleParams].
 */
fun DeviceTaskScheduleParams.Companion.turnOn(deviceId: String, name: String?, scheduledTime: CronTime): DeviceTaskScheduleParams {
    // Same shape as turnOff; only the onOff flag differs.
    val data = emptyMap<String, Any>()
    val taskConfiguration = TaskConfiguration(
        onOff = true
    )

    // Keep this argument list in step with turnOff so both tasks are built the same way.
    return DeviceTaskScheduleParams(
        customCmdKey = name,
        taskConfiguration = taskConfiguration,
        time = scheduledTime,
        data = data,
        hardwareId = deviceId,
        ""
    )
}
