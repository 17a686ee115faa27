/*
 * Onboarding error for a failed network connection, with the error code defaulting to
 * NETWORK_CONNECTION.
 */
package com.philips.cl.daconnect.core.error

data class NetworkConnectionError(
    override val message: String,
    override val isUserRecoverable: Boolean,
    override val errorCode: DeviceOnboardingErrorCode = DeviceOnboardingErrorCode.NETWORK_CONNECTION
) : DeviceOnBoardingError()
