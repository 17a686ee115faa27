/*
 * Onboarding error for a failed network scan, with the error code defaulting to
 * NETWORK_SCAN_FAILED.
 */
package com.philips.cl.daconnect.core.error

data class NetworkScanFailed(
    override val message: String,
    override val isUserRecoverable: Boolean,
    override val errorCode: DeviceOnboardingErrorCode = DeviceOnboardingErrorCode.NETWORK_SCAN_FAILED
) : DeviceOnBoardingError()
