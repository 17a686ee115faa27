/*
 * Path suffixes and QoS for the rejected replies to shadow get and update requests.
 */
package com.philips.cl.daconnect.device_control.model.internal

internal enum class TopicSubscribeRejected(
    val ending: String,
    val qoS: QoS = QoS.AT_MOST_ONCE,
) {
    GET_REJECTED("/shadow/get/rejected"),
    UPDATE_REJECTED("/shadow/update/rejected")
}
