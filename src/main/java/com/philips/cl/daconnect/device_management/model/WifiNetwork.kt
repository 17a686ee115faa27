/*
 * Describes a scanned Wi-Fi network by SSID, signal strength and raw security code, and maps that
 * code to a WifiSecurity kind.
 */
package com.philips.cl.daconnect.device_management.model

data class WifiNetwork(@get:JvmName("getSsid_Yiys3jM") val ssid: SSID, val rssi: Int, val security: Int): Comparable<WifiNetwork> {
    val wifiSecurity: WifiSecurity
        get() = translateSecurity(security)

    /**
     * Orders by rssi alone, so an ascending sort puts the weakest signal first, and networks with
     * equal rssi compare as 0.
     */
    override fun compareTo(other: WifiNetwork): Int {
        return rssi.compareTo(other.rssi)
    }
}

@Suppress("PropertyName", "ConstPropertyName")
internal fun translateSecurity(security: Int): WifiSecurity {
    val OPEN = 0   // No password
    val WEP = 1
    val WPA_PSK = 2
    val WPA2_PSK = 3
    val WPA_WPA2_PSK = 4
    val WPA2_ENTERPRISE = 5

    return when (security) {
        OPEN -> WifiSecurity.OPEN
        WEP -> WifiSecurity.WEP
        WPA_PSK -> WifiSecurity.WPA_PSK
        WPA2_PSK -> WifiSecurity.WPA2_PSK
        WPA_WPA2_PSK -> WifiSecurity.WPA_WPA2_PSK
        WPA2_ENTERPRISE -> WifiSecurity.WPA2_ENTERPRISE
        else -> WifiSecurity.UNKNOWN
    }
}
