/*
 * Rx function that pulls the DeviceId out of a PairingClaimState and refuses to pass on a state
 * that lacks one.
 */
package com.philips.cl.daconnect.iot

import com.philips.cl.daconnect.core.device.DeviceId
import com.philips.cl.daconnect.core.error.DeviceOnboardingErrorCode
import com.philips.cl.daconnect.core.error.DeviceOnboardingServiceError
import com.philips.cl.daconnect.iot.model.PairingClaimState
import io.reactivex.rxjava3.functions.Function

object DeviceIdExtractor : Function<PairingClaimState, DeviceId> {
    override fun apply(pairingClaimState: PairingClaimState): DeviceId {
        // A null deviceId throws with code CLOUD_PAIRING_CLAIM_FAILED, so the Rx chain ends in an
        // error rather than emitting null.
        return pairingClaimState.deviceId
                ?: throw DeviceOnboardingServiceError("Missing deviceId in $pairingClaimState , this is required", DeviceOnboardingErrorCode.CLOUD_PAIRING_CLAIM_FAILED)
    }
}
