/*
 * Turns an ESP provisioning failure reason into one of this library's error types, picking the
 * error class and the second flag for each reason.
 */
package com.philips.cl.daconnect.extensions

import com.espressif.provisioning.ESPConstants
import com.philips.cl.daconnect.core.error.CommunicationError
import com.philips.cl.daconnect.core.error.DaConnectError
import com.philips.cl.daconnect.core.error.NetworkAuthenticationError
import com.philips.cl.daconnect.core.error.NetworkNotFound
import com.philips.cl.daconnect.core.error.UnknownError

/**
 * Convert a [ESPConstants.ProvisionFailureReason] to a [DaConnectError].
 * @return error mapped from [ESPConstants.ProvisionFailureReason].
 */
fun ESPConstants.ProvisionFailureReason.toError(): DaConnectError {
    // This `when` has no else branch, so any new reason in the enum must be mapped here before the
    // code compiles.
    return when (this) {
        ESPConstants.ProvisionFailureReason.AUTH_FAILED -> {
            // Passes true as the second flag, as the network-not-found case does, while the
            // disconnect and unknown cases pass false.
            NetworkAuthenticationError("Failed to authenticate on network.", true)
        }

        ESPConstants.ProvisionFailureReason.DEVICE_DISCONNECTED -> {
            CommunicationError("Device is disconnected.", isUserRecoverable = false)
        }

        ESPConstants.ProvisionFailureReason.NETWORK_NOT_FOUND -> {
            NetworkNotFound("Could not find network anymore.", true)
        }

        ESPConstants.ProvisionFailureReason.UNKNOWN -> {
            UnknownError("Cause of error could not be determined.", false)
        }
    }
}
