/*
 * Snapshot that pairs reported and desired device state with a timestamp.
 */
package com.philips.cl.daconnect.device_control.model

import java.time.LocalDateTime

data class DeviceState(
        val reported: Reported,
        val desired: Desired,
        val time: LocalDateTime
)
