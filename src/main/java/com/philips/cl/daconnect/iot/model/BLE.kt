/*
 * Holds the BLE search settings as a nested list of name prefixes.
 */
package com.philips.cl.daconnect.iot.model

data class BLE(val searchConfig: SearchConfig) {
    data class SearchConfig(val namePrefixes: List<String>)
}
