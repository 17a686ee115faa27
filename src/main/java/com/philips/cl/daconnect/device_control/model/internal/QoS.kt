/*
 * MQTT delivery levels; TopicSubscribe turns each ordinal into a numeric QoS.
 */
package com.philips.cl.daconnect.device_control.model.internal

enum class QoS {
    /**
     * This is first, so its ordinal is 0; reordering the constants changes the levels sent.
     */
    AT_MOST_ONCE,
    AT_LEAST_ONCE,
    EXACTLY_ONCE,
}
