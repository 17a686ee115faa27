package com.philips.cl.daconnect.extensions

import com.philips.cl.daconnect.core.error.CommunicationError
import com.philips.cl.daconnect.core.error.DeviceOnboardingErrorCode
import com.philips.cl.daconnect.core.error.DeviceProvisioningError
import com.philips.cl.daconnect.device.Payload

/**
 * Extension function for the [Payload.PayloadStatus] enum
 *
 * @throws CommunicationError if the status is neither [Payload.PayloadStatus.STATUS_OK] nor [Payload.PayloadStatus.ERR_UNAUTHORIZED].
 * @throws DeviceProvisioningError if the status is [Payload.PayloadStatus.ERR_UNAUTHORIZED].
 */
@Throws(CommunicationError::class, DeviceProvisioningError::class)
fun Payload.PayloadStatus.throwIfError() = when (this) {

    // Success is a no-op, so callers can chain this after every status read.
    Payload.PayloadStatus.STATUS_OK -> {}

    // Unauthorized is reported as a provisioning error with the flag true, unlike other failures.
    Payload.PayloadStatus.ERR_UNAUTHORIZED -> {
        throw DeviceProvisioningError(
            "Device requires proof of possession or ownership to continue.",
            true,
            DeviceOnboardingErrorCode.DEVICE_UNAUTHORIZED
        )
    }

    else -> {
        // Every other status becomes a communication error, with the status name in the message.
        throw CommunicationError(
            "Failed to get device status because errorCode $this",
            false,
            DeviceOnboardingErrorCode.DEVICE_COMMUNICATION
        )
    }
}
