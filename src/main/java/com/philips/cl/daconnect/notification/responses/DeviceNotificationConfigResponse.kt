/*
 * Gson-mapped reply carrying a notification configuration, whose JSON keys "enabled" and
 * "mutedEvents" fill two non-null properties.
 */
package com.philips.cl.daconnect.notification.responses

import com.google.gson.annotations.SerializedName

data class DeviceNotificationConfigResponse(@SerializedName(ENABLED) val enabled: Boolean,
                                            @SerializedName(MUTED_EVENTS) val mutedEvents: List<String>) {
    companion object {
        private const val ENABLED = "enabled"
        private const val MUTED_EVENTS = "mutedEvents"
    }
}
