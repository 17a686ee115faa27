/*
 * Holds the inputs for a device migration: an application, the device ids and an optional home id.
 * Construction throws IllegalArgumentException when the id list is empty.
 */
package com.philips.cl.daconnect.iot.params

import com.philips.cl.daconnect.core.device.DeviceId
import com.philips.cl.daconnect.iot.model.Application
import com.philips.cl.daconnect.iot.model.HomeId

data class MigrationParams @Throws(IllegalArgumentException::class) constructor(val application: Application, val deviceIds: List<DeviceId>, @get:JvmName("getHomeId_a7WGbXw") val homeId: HomeId? = null) {
    init {
        // Because of this check, no MigrationParams can exist with zero device ids.
        require(deviceIds.isNotEmpty()) { "deviceIds must not be empty" }
    }
}
