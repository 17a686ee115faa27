/*
 * Wraps a device identifier string in an inline value class; create fills it from the Android ID.
 */
package com.philips.cl.daconnect.notification.model

import android.content.Context
import android.provider.Settings

@JvmInline
value class UniqueDeviceId(val value: String) {
    companion object {
        /**
         * The Context is used only for its ContentResolver in the secure-settings lookup.
         */
        fun create(context: Context): UniqueDeviceId {
            return UniqueDeviceId(
                Settings.Secure.getString(
                    context.contentResolver,
                    Settings.Secure.ANDROID_ID
                )
            )
        }
    }
}
