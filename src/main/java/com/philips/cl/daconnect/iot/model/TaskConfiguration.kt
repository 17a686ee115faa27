/*
 * Task flags with defaults: enabled, not run offline, and wake-up required.
 */
package com.philips.cl.daconnect.iot.model

data class TaskConfiguration(
    val enabled: Boolean = true,
    val runWhenOffline: Boolean = false,
    val requireWakeUp: Boolean = true
)
