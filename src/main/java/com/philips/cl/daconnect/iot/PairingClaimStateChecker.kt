/*
 * Checks a pairing claim state: ACTIVE passes through unchanged, while FAILED, DELETED and PENDING
 * each throw a DeviceOnboardingServiceError with its own error code, which ends the Rx chain with
 * an error. The claim id and the timeout are used only to build those error messages.
 */
package com.philips.cl.daconnect.iot

import com.philips.cl.daconnect.core.error.DeviceOnboardingErrorCode
import com.philips.cl.daconnect.core.error.DeviceOnboardingServiceError
import com.philips.cl.daconnect.iot.model.PairingClaimState
import com.philips.cl.daconnect.iot.model.Status
import io.reactivex.rxjava3.functions.Function
import unnamed.UnreachableHandler
import kotlin.time.Duration.Companion.milliseconds

class PairingClaimStateChecker(private val pairingClaimId: String, private val timeoutMillis: Long) : Function<PairingClaimState, PairingClaimState?> {
    override fun apply(pairingClaimState: PairingClaimState): PairingClaimState? {
        return when (pairingClaimState.status) {
            Status.FAILED -> throw DeviceOnboardingServiceError("PairingClaim $pairingClaimId failed", DeviceOnboardingErrorCode.CLOUD_PAIRING_CLAIM_FAILED)
            Status.DELETED -> throw DeviceOnboardingServiceError("PairingClaim $pairingClaimId was deleted", DeviceOnboardingErrorCode.CLOUD_PAIRING_CLAIM_DELETED)
            Status.ACTIVE -> pairingClaimState
            // A claim still PENDING when it reaches this check is reported as a timeout;
            // timeoutMillis is shown as a Kotlin Duration, so 30000 prints as 30s.
            Status.PENDING -> throw DeviceOnboardingServiceError("Did not receive Active state within " + timeoutMillis.milliseconds, DeviceOnboardingErrorCode.CLOUD_PAIRING_CLAIM_ACTIVE_PAIRING_STATE_TIMEOUT)
            else -> {
                // Any other status goes to UnreachableHandler, and the method then returns null.
                UnreachableHandler.handle()
                null
            }
        }
    }

}
