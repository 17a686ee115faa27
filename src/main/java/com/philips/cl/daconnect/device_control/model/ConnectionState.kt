/*
 * Lifecycle states of a device connection.
 */
package com.philips.cl.daconnect.device_control.model

enum class ConnectionState {
    CONNECTING,
    CONNECTED,
    DISCONNECTED;
}
