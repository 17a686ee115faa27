/*
 * Wraps BleKeyData together with a Meta code and message.
 */
package com.valtedor.bean

data class DeviceBleKeyBean(
        var meta: Meta,
        var data: BleKeyData
)
