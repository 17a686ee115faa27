/*
 * Returns, in an Optional, the first device whose MAC address equals the stored one ignoring
 * letter case; an empty list or no match gives an empty Optional.
 */
package com.philips.cl.daconnect.iot

import com.philips.cl.daconnect.core.device.Device
import io.reactivex.rxjava3.functions.Function
import java.util.Optional

class DeviceByMacFinder(private val macAddress: String?) : Function<List<Device>, Optional<Device>> {
    override fun apply(devices: List<Device>): Optional<Device> {
        return devices.firstOrNull {
            it.macAddress.equals(macAddress, ignoreCase = true)
        }
                ?.let { Optional.of(it) }
                ?: Optional.empty()
    }

}
