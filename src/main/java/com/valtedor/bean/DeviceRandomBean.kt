/*
 * Wraps RandomData together with a Meta code and message.
 */
package com.valtedor.bean

data class DeviceRandomBean(
        var meta: Meta,
        var data: RandomData
)
