/*
 * Onboarding error for when a network is not found, with the error code defaulting to
 * NETWORK_NOT_FOUND.
 */
package com.philips.cl.daconnect.core.error

data class NetworkNotFound(
    override val message: String,
    override val isUserRecoverable: Boolean,
    override val errorCode: DeviceOnboardingErrorCode = DeviceOnboardingErrorCode.NETWORK_NOT_FOUND
) : DeviceOnBoardingError()
