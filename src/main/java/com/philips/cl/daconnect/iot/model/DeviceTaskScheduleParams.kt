/*
 * Holds the inputs for scheduling a task on one device; only name and command have defaults.
 */
package com.philips.cl.daconnect.iot.model

import com.philips.cl.daconnect.core.device.DeviceId

data class DeviceTaskScheduleParams @OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed constructor(
    val name: String? = null,
    val configuration: TaskConfiguration,
    val scheduledTime: String,
    val command: Map<String, Any> = emptyMap(),
    val deviceId: DeviceId,
    val portName: String,
) {
    companion object {
        /**
         * The constructor does not use this as portName's default, so portName must always be
         * passed explicitly.
         */
        const val DEFAULT_PORT_NAME = "Control"
    }
}
