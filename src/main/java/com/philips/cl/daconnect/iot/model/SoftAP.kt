/*
 * Holds the soft access point search setting, an SSID prefix string.
 */
package com.philips.cl.daconnect.iot.model

data class SoftAP(val searchConfig: SearchConfig) {
    data class SearchConfig(val ssidPrefix: String)
}
