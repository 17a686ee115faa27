/*
 * Typed MQTT signature string, so it cannot be confused with token strings.
 */
package com.philips.cl.daconnect.authentication.models

@JvmInline
value class MqttSignature(val value: String)
