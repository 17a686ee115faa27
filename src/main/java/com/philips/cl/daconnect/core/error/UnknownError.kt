/*
 * Catch-all onboarding error whose error code defaults to UNKNOWN_ERROR.
 */
package com.philips.cl.daconnect.core.error

data class UnknownError(
    override val message: String,
    override val isUserRecoverable: Boolean,
    override val errorCode: DeviceOnboardingErrorCode = DeviceOnboardingErrorCode.UNKNOWN_ERROR
) : DeviceOnBoardingError()
