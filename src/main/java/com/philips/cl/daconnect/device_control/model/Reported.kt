/*
 * Holds a device's reported status as plain fields. A secondary constructor accepts typed
 * versions, locale and timezone, and flattens them to strings before delegating.
 */
package com.philips.cl.daconnect.device_control.model

import com.philips.cl.daconnect.device_management.model.Version
import com.philips.cl.daconnect.extensions.toStringWithDashDelimiter
import java.util.Locale
import java.util.TimeZone

/**
 * The deprecation marks only this string-typed primary constructor, and the typed secondary
 * constructor still delegates to it.
 */
data class Reported @Deprecated("This will replaced by its much more typed counterpart.")
constructor(
    val powerOn: Boolean,
    val productError: String?,
    val productState: ProductState,
    val isConnected: Boolean,
    val ncpFirmwareVersion: String,
    val hostFirmwareVersion: String,
    val locale: String,
    val timezoneIdentifier: String,
    val shouldFactoryReset: Boolean?,
    val subscriptionLevel: Int?,
    val ota: OsState?
) {
    /**
     * Converts typed arguments to the strings the primary constructor stores. Versions use
     * toString, the locale uses toStringWithDashDelimiter(false), and the timezone uses its id,
     * for example "Europe/Amsterdam". Nullable arguments pass through unchanged.
     */
    constructor(
        powerOn: Boolean,
        productError: String?,
        productState: ProductState,
        isConnected: Boolean,
        ncpFirmwareVersion: Version,
        hostFirmwareVersion: Version,
        locale: Locale,
        timezone: TimeZone,
        shouldFactoryReset : Boolean?,
        subscriptionLevel: Int?,
        ota: OsState?
    ) : this(
        powerOn,
        productError,
        productState,
        isConnected,
        ncpFirmwareVersion.toString(),
        hostFirmwareVersion.toString(),
        locale.toStringWithDashDelimiter(false),
        timezone.id,
        shouldFactoryReset,
        subscriptionLevel,
        ota
    )
}
