/*
 * Onboarding error for a failed device scan, with the error code defaulting to DEVICE_SCAN_FAILED.
 */
package com.philips.cl.daconnect.core.error

data class OnboardingDeviceScanFailed(
    override val message: String,
    override val isUserRecoverable: Boolean,
    override val errorCode: DeviceOnboardingErrorCode = DeviceOnboardingErrorCode.DEVICE_SCAN_FAILED
) : DeviceOnBoardingError()
