/*
 * Names the two device protocol versions, 1 and 2.
 */
package com.philips.cl.daconnect.device_management.model

enum class DeviceProtocolVersion {
    VERSION_1, VERSION_2
}
