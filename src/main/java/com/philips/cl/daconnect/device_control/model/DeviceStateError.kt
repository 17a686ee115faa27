/*
 * Device state failure, whose code defaults to -1 when none is given.
 */
package com.philips.cl.daconnect.device_control.model

data class DeviceStateError(
        val message: String,
        val code: Int = -1
)
