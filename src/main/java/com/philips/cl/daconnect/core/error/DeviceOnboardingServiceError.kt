/*
 * Internal error that pairs a message with an onboarding code, outside DeviceOnBoardingError.
 */
package com.philips.cl.daconnect.core.error

internal data class DeviceOnboardingServiceError(
    override val message: String,
    val errorCode: DeviceOnboardingErrorCode
) : DaConnectError()
