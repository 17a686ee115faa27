/*
 * Path suffixes and QoS for the accepted replies to shadow get and update requests.
 */
package com.philips.cl.daconnect.device_control.model.internal

internal enum class TopicSubscribeAccepted(
    val ending: String,
    val qoS: QoS = QoS.AT_MOST_ONCE,
) {
    GET_ACCEPTED("/shadow/get/accepted"),
    UPDATE_ACCEPTED("/shadow/update/accepted")
}
