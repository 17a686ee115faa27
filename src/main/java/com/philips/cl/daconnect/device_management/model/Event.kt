/*
 * Names connection, disconnection, Wi-Fi configuration and provisioning events, plus UNKNOWN.
 */
package com.philips.cl.daconnect.device_management.model

enum class Event {
    CONNECTING,
    CONNECTED,
    DISCONNECTING,
    WIFI_CONFIG_SENT,
    WIFI_CONFIG_APPLIED,
    PROVISIONED_TO_WIFI,
    DISCONNECTED,
    UNKNOWN,
}
