/*
 * Holds ctn values for a migration lookup; an empty list throws IllegalArgumentException.
 */
package com.philips.cl.daconnect.iot.params

data class GetDeviceMigrationParams(val ctn: List<String>) {
    init {
        require(ctn.isNotEmpty()) { "ctn must not be empty" }
    }
}
