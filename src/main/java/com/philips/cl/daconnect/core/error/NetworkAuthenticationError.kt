/*
 * Onboarding error for a network authentication failure, with the error code defaulting to
 * NETWORK_AUTHENTICATION.
 */
package com.philips.cl.daconnect.core.error

data class NetworkAuthenticationError(
    override val message: String,
    override val isUserRecoverable: Boolean,
    override val errorCode: DeviceOnboardingErrorCode = DeviceOnboardingErrorCode.NETWORK_AUTHENTICATION
) : DeviceOnBoardingError()
