/*
 * Bundles the values sent when registering for notifications: a push token and its PushProvider,
 * the installation identifier, and the user's timezone, locale and country.
 */
package com.philips.cl.daconnect.notification.requestparams

import androidx.annotation.Keep
import com.philips.cl.daconnect.notification.model.AppInstallationId
import com.philips.cl.daconnect.notification.model.PushProvider

/**
 * Class containing the params used by the registerNotification backend
 */
@Keep
@Deprecated(
    message = "This has no validation and contained the misleading AppInstallationId",
    replaceWith = ReplaceWith("UniqueDeviceId(val value: String)"),
    level = DeprecationLevel.WARNING,
)
/**
 * Holds data only, and every String is accepted as given; equals and copy() cover all six fields.
 */
data class RegisterNotificationParams (
    val timezone: String, // timezone can not be null
    val locale: String,
    val country: String,
    val pushProviderToken: String,
    val provider: PushProvider,
    val appInstallationId: AppInstallationId,
)
