/*
 * Describes one scheduled task: its id, optional name, flags, port name, time string and optional
 * command map.
 */
package com.philips.cl.daconnect.iot.model

data class TaskSchedule @OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed constructor(
    val id: TaskScheduleId,
    val name: String?,
    val configuration: TaskConfiguration,
    val portName: String,
    val scheduledTime: String,
    val taskCommands: Map<String, Any>?
) {
    /**
     * Returns taskCommands, or an empty map when it is null, so callers never handle null.
     */
    val command: Map<String, Any>
        get() = taskCommands ?: mapOf()
}
