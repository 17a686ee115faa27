/*
 * Only ssid, DeviceName and ExtraData are val; every other property can be reassigned after
 * construction.
 */
package com.valtedor.bean

data class WifiInfoData(
        var password: String, val ssid: String,
        val DeviceName: String, val ExtraData: String,
        var registration_id: String, var push_type: String,
        var app_id: String, var user_id: String, var secret: String, var option: Int
)
