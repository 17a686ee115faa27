/*
 * Holds details for each Wi-Fi provisioning type from the keys "ap" and "ble"; either may be null.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

data class SupportedWifiProvisionTypeDetailsResponse(
    @SerializedName("ap")
    val apResponse: APResponse?,
    @SerializedName("ble")
    val bleResponse: BleResponse?
)
