package com.philips.cl.daconnect.extensions

import org.eclipse.paho.client.mqttv3.MqttClient
import timber.log.Timber

/**
 * Safely unsubscribes the array of [topics] from the MqttClient, logging any exceptions.
 */
fun MqttClient.safeUnsubscribe(topics: Array<String>) = try {
    // Any failure is logged and swallowed, so callers never see an unsubscribe error.
    unsubscribe(topics)
} catch (e: Exception) {
    Timber.w("Error when trying to unsubscribe ${e.message}")
}

/**
 * Safely unsubscribes the [topic] from the MqttClient, logging any exceptions.
 */
fun MqttClient.safeUnsubscribe(topic: String) = try {
    // Same as the array form; the result is Unit whether or not it succeeds.
    unsubscribe(topic)
} catch (e: Exception) {
    Timber.w("Error when trying to unsubscribe ${e.message}")
}
