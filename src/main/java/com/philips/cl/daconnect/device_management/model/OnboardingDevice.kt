package com.philips.cl.daconnect.device_management.model

/**
 * A device found for onboarding, BLE or SoftAP. The subclasses override id and name with their
 * own values.
 */
abstract class OnboardingDevice(
    open val id: String,
    open val name: String,
)
