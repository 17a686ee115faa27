/*
 * Onboarding device that also carries an SSID and, through Discoverable, an rssi.
 */
package com.philips.cl.daconnect.device_management.model

data class SoftApOnboardingDevice(
    @get:JvmName("getSsid_Yiys3jM") val ssid: SSID,
    override val name: String,
    override val id: String,
    override val rssi: Int,
) : OnboardingDevice(id, name), Discoverable
