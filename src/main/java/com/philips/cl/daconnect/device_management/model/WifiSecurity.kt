/*
 * Security kinds a network can report, with UNKNOWN for unmapped codes.
 */
package com.philips.cl.daconnect.device_management.model

enum class WifiSecurity {
    OPEN,
    WEP,
    WPA_PSK,
    WPA2_PSK,
    WPA_WPA2_PSK,
    WPA2_ENTERPRISE,
    UNKNOWN
}
