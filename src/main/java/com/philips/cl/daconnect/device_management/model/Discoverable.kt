/*
 * Requires any discoverable type to expose an integer rssi value.
 */
package com.philips.cl.daconnect.device_management.model

interface Discoverable {
    val rssi: Int
}
