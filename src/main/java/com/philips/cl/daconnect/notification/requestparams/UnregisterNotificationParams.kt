/*
 * Carries the two values an unregister call needs, the installation identifier and the
 * PushProvider, with no token, timezone, locale or country.
 */
package com.philips.cl.daconnect.notification.requestparams

import androidx.annotation.Keep
import com.philips.cl.daconnect.notification.model.AppInstallationId
import com.philips.cl.daconnect.notification.model.PushProvider

/**
 * Class containing the params used by the unregisterNotification backend call
 */

@Keep
@Deprecated(
    message = "This has no validation and contained the misleading AppInstallationId",
    replaceWith = ReplaceWith("UniqueDeviceId(val value: String)"),
    level = DeprecationLevel.WARNING,
)
/**
 * Nothing is checked on construction, and two instances are equal only when both fields match.
 */
data class UnregisterNotificationParams(
    val appInstallationId: AppInstallationId,
    val provider: PushProvider,
)
