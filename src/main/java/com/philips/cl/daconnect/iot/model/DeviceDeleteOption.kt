/*
 * Two delete options, each carrying a paramName string: force or confirm.
 */
package com.philips.cl.daconnect.iot.model

enum class DeviceDeleteOption(val paramName: String) {
    FORCE("force"),
    CONFIRM("confirm")
}
