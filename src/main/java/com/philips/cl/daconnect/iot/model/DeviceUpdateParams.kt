/*
 * Carries a new friendly name for a device and logs a warning when the name fails the friendlyName
 * pattern.
 */
package com.philips.cl.daconnect.iot.model

import com.philips.cl.daconnect.core.device.DeviceId
import com.philips.cl.daconnect.extensions.friendlyName
import timber.log.Timber

data class DeviceUpdateParams @OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed constructor(val deviceId: DeviceId, val friendlyName: String) {
    init {
        // An invalid name is only logged, so the object is still constructed.
        if (!Regex.friendlyName().matches(friendlyName)) {
            Timber.w("FriendlyName seems not in valid format, was $friendlyName")
        }
    }
}
