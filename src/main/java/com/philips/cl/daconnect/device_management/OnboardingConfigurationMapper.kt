/*
 * Turns the POSIX time zone string from the time zone conversion into a
 * PreparedOnboardingConfiguration. It combines that string with the country, language and zone
 * captured at construction.
 */
package com.philips.cl.daconnect.device_management

import com.philips.cl.daconnect.device_management.model.PreparedOnboardingConfiguration
import io.reactivex.rxjava3.functions.Function
import java.time.ZoneId

internal class OnboardingConfigurationMapper(
    private val zoneId: ZoneId,
    private val languageCode: String,
    private val countryCode: String,
) : Function<String, PreparedOnboardingConfiguration> {

    /**
     * The locale joins language and country with a hyphen, e.g. "en" and "US" give "en-US".
     */
    override fun apply(posixTimeZone: String) = PreparedOnboardingConfiguration(
        wifiCountry = countryCode,
        locale = "$languageCode-$countryCode",
        ianaTimeZone = zoneId.toString(),
        posixTimeZone = posixTimeZone,
    )

}
