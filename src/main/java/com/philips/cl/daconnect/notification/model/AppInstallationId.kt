/*
 * Gives a String its own type so that an identifier can't be passed where another String is
 * expected.
 */
package com.philips.cl.daconnect.notification.model

import androidx.annotation.Keep

/**
 * Inline value class for the AppInstallationId
 */
@JvmInline
@Keep
@Deprecated(
    message = "This was misleading for its purpose and will be replace by UniqueDeviceId",
    replaceWith = ReplaceWith("UniqueDeviceId(val value: String)"),
    level = DeprecationLevel.WARNING,
)
/**
 * Holds the String unchanged, with no emptiness or format check.
 */
value class AppInstallationId(val value: String)
