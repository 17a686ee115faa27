/*
 * Pairs a message body with its topic, both as strings.
 */
package com.philips.cl.daconnect.device_control.model.internal

data class DeviceMessage(
    val topic: String,
    val message: String
)
