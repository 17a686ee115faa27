/*
 * Onboarding settings as strings, with the time zone in both IANA and POSIX forms.
 */
package com.philips.cl.daconnect.device_management.model

class PreparedOnboardingConfiguration(
    val wifiCountry: String,
    val locale: String,
    val ianaTimeZone: String,
    val posixTimeZone: String,
) {
    /**
     * Written by hand, as this is not a data class.
     */
    override fun toString(): String {
        return "PreparedOnboardingConfiguration(wifiCountry='$wifiCountry', locale='$locale', ianaTimeZone='$ianaTimeZone', posixTimeZone='$posixTimeZone')"
    }
}
