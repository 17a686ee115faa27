/*
 * Lists the two Wi-Fi provisioning modes, BLE and AP.
 */
package com.philips.cl.daconnect.iot.model

enum class WifiProvisionType {
    BLE,
    AP
}
