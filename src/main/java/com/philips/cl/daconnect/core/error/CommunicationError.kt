/*
 * Onboarding error for device communication; errorCode defaults to DEVICE_COMMUNICATION (201)
 * unless the caller passes another.
 */
package com.philips.cl.daconnect.core.error

data class CommunicationError(
    override val message: String,
    override val isUserRecoverable: Boolean,
    override val errorCode: DeviceOnboardingErrorCode = DeviceOnboardingErrorCode.DEVICE_COMMUNICATION
) : DeviceOnBoardingError()
