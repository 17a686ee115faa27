/*
 * Lists regions, each carrying its region code string; eu-west-1 is the only one so far.
 */
package com.philips.cl.daconnect.iot.model

@Deprecated("Predefined values will be removed with introduction of dynamic configuration")
enum class Region(val value: String) {
    EU_WEST_1("eu-west-1")
}
