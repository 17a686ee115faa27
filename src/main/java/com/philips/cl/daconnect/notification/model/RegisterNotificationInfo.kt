/*
 * Holds what a push registration sends; timezone and locale default to the system's current values
 * when not given.
 */
package com.philips.cl.daconnect.notification.model

import java.util.Locale
import java.util.TimeZone

data class RegisterNotificationInfo(
    val timezone: TimeZone = TimeZone.getDefault(),
    val locale: Locale = Locale.getDefault(),
    val pushProviderToken: String,
    val provider: PushProvider,
    val uniqueDeviceId: UniqueDeviceId,
)
