package com.philips.cl.daconnect.device_management.model

import com.philips.cl.daconnect.core.device.ThingName
import com.philips.cl.daconnect.core.models.MacAddress

/**
 * thingName defaults to null, so it may be absent.
 */
data class LocalDeviceInfo(
    val thingName: ThingName? = null,
    val macAddress: MacAddress,
    val hostVersion: Version,
    val ncpVersion: Version,
    val ctn: String,
    val brand: String,
    val revision: Int,
)
