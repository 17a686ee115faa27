/*
 * Onboarding time zone and locale; the Wi-Fi country code defaults to locale.country.
 */
package com.philips.cl.daconnect.device_management.model

import java.util.Locale
import java.util.TimeZone

data class OnboardingConfiguration(
    val timeZone: TimeZone,
    val locale: Locale,
    val wifiCountryCode: String = locale.country,
)
