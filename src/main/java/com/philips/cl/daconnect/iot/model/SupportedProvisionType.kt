/*
 * Records the available provisioning channel settings; either softAp or ble may be null.
 */
package com.philips.cl.daconnect.iot.model

data class SupportedProvisionType(val softAp: SoftAP?, val ble: BLE?)
