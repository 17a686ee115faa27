package com.philips.cl.daconnect.device_management.model

import java.util.Locale

/**
 * Internal type that is used to send info to the device
 * */
internal data class OnboardingConfigurationForDevice(
    internal val timeZonePosix: String,
    internal val timeZoneIana: String,
    internal val locale: Locale,
)
