/*
 * Sealed onboarding error base; each subclass must supply a code and a recoverability flag.
 */
package com.philips.cl.daconnect.core.error

sealed class DeviceOnBoardingError: DaConnectError() {
    abstract val errorCode: DeviceOnboardingErrorCode
    abstract val isUserRecoverable: Boolean
}
