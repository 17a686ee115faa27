/*
 * Value pair of an MQTT topic and its message text, compared by value.
 */
package com.philips.cl.daconnect.device_control.mqtt

data class DaMqttMessage(
    val topic: String,
    val message: String
)
