/*
 * Path suffixes for the two device shadow topics that the client publishes to.
 */
package com.philips.cl.daconnect.device_control.model.internal

enum class TopicPublish(val ending: String) {
    UPDATE("/shadow/update"),
    GET("/shadow/get"),
}
