/*
 * Pairs an onboarding device with an SSID, compared by value.
 */
package com.philips.cl.daconnect.device_management.model

data class ProvisionedOnboardingDevice(
    val onboardingDevice: OnboardingDevice,
    val ssid: SSID,
)
