/*
 * Port message kinds, which RemotePortCommand writes lowercased under type.
 */
package com.philips.cl.daconnect.device_control.model.remote.port

enum class MessageType {
    COMMAND,
    RESPONSE,
    EVENT,
    ERROR
}
