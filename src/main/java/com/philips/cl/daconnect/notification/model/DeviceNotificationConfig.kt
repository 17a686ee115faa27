package com.philips.cl.daconnect.notification.model

import com.philips.cl.daconnect.core.device.DeviceId

/**
 * Notification state for one device; mutedEvents holds event names suppressed while enabled.
 */
data class DeviceNotificationConfig(
    override val isEnabled: Boolean,
    val mutedEvents: List<String>,
    override val id: DeviceId
) : ResourceNotificationConfig {
    companion object {
        /**
         * The constructor for Java, which cannot call it directly because of the DeviceId value
         * class.
         */
        @JvmStatic
        @JvmName("create")
        fun create(isEnabled: Boolean, mutedEvents: List<String>, id: DeviceId) =
            DeviceNotificationConfig(isEnabled, mutedEvents, id)
    }
}
