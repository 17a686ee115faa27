/*
 * Wi-Fi provisioning types, which Gson maps from the JSON strings BLE and AP.
 */
package com.philips.cl.daconnect.iot.response

import com.google.gson.annotations.SerializedName

enum class WifiProvisionTypeResponse {
    @SerializedName("BLE")
    BLE,

    @SerializedName("AP")
    AP
}
