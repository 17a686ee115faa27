/*
 * Request body for changing a notification configuration: Gson writes enable as "enabled" and
 * mutedEvents as "mutedEvents", and either may stay null, but the init block rejects an instance
 * where both are null.
 */
package com.philips.cl.daconnect.notification.requestparams

import com.google.gson.annotations.SerializedName
import unnamed.ArgumentErrors

data class UpdateNotificationConfigParams @Throws(IllegalArgumentException::class) constructor(@SerializedName(ENABLED) val enable: Boolean? = null,
                                          @SerializedName(MUTED_EVENTS) val mutedEvents: List<String>? = null) {
    companion object {
        private const val ENABLED = "enabled"
        private const val MUTED_EVENTS = "mutedEvents"
    }
    init {
        if (enable == null && mutedEvents == null) {
            ArgumentErrors.throwIllegalArgument("No property is set, assign at least one value", "")
        }
    }
}
