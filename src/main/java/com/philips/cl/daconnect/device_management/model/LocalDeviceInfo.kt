/*
 * Describes a device's identity, versions and product details, with only the thing name optional
 * and null by default; a static factory in the companion lets Java build it.
 */
package com.philips.cl.daconnect.device_management.model

import com.philips.cl.daconnect.core.device.ThingName
import com.philips.cl.daconnect.core.models.MacAddress

/**
 * The explicit getter name fixes what Java sees for this value-class property.
 */
data class LocalDeviceInfo(
    @get:JvmName("getThingName_av5B74U") val thingName: ThingName? = null,
    val macAddress: MacAddress,
    val hostVersion: Version,
    val ncpVersion: Version,
    val ctn: String,
    val brand: String,
    val revision: Int,
) {
    companion object {
        /**
         * The constructor for Java, which cannot call it directly because of its value-class
         * parameters.
         */
        @JvmStatic
        @JvmName("create")
        fun create(
            thingName: ThingName?,
            macAddress: MacAddress,
            hostVersion: Version,
            ncpVersion: Version,
            ctn: String,
            brand: String,
            revision: Int,
        ) = LocalDeviceInfo(thingName, macAddress, hostVersion, ncpVersion, ctn, brand, revision)
    }
}
