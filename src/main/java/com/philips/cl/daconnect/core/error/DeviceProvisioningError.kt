/*
 * Provisioning onboarding error; errorCode defaults to DEVICE_UNAUTHORIZED (209) unless the caller
 * passes another.
 */
package com.philips.cl.daconnect.core.error

data class DeviceProvisioningError(
    override val message: String,
    override val isUserRecoverable: Boolean,
    override val errorCode: DeviceOnboardingErrorCode = DeviceOnboardingErrorCode.DEVICE_UNAUTHORIZED
) : DeviceOnBoardingError()
