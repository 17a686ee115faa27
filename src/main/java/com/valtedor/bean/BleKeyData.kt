/*
 * Holds the ble_key string carried as the data of DeviceBleKeyBean.
 */
package com.valtedor.bean

data class BleKeyData(
        var ble_key: String
)
