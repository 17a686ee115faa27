/*
 * Picks the first device in a list whose id equals a DeviceId built from the stored string, and
 * returns it in an Optional, which is empty when nothing matches.
 */
package com.philips.cl.daconnect.iot

import com.philips.cl.daconnect.core.device.Device
import com.philips.cl.daconnect.core.device.DeviceId
import io.reactivex.rxjava3.functions.Function
import java.util.Optional

class DeviceByIdFinder(private val deviceId: String) : Function<List<Device>, Optional<Device>> {
    override fun apply(devices: List<Device>): Optional<Device> {
        return devices.find { it.id == DeviceId(deviceId) }
                ?.let { Optional.of(it) }
                ?: Optional.empty()
    }

}
