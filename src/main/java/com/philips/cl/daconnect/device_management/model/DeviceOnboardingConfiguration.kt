/*
 * Groups the regional, time-zone and IoT endpoint settings used when onboarding a device.
 */
package com.philips.cl.daconnect.device_management.model

data class DeviceOnboardingConfiguration(
    val wifiCountry: String,
    val locale: String,
    val ianaTimeZone: String,
    val posixTimeZone: String,
    val iotBaseUrl: String,
)
