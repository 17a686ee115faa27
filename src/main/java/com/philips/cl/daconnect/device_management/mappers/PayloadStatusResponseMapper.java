/*
 * Checks a protobuf Payload and extracts its StatusResponse. It rejects old protocol versions
 * first, then branches on the payload status through a lookup table built from enum ordinals, and
 * only then requires the status response field. Each failure is reported as a typed error carrying
 * an onboarding error code.
 */
package com.philips.cl.daconnect.device_management.mappers;

import com.philips.cl.daconnect.core.error.CommunicationError;
import com.philips.cl.daconnect.core.error.DeviceOnboardingErrorCode;
import com.philips.cl.daconnect.core.error.DeviceProvisioningError;
import com.philips.cl.daconnect.device.Payload;
import com.philips.cl.daconnect.device.ProtoVersion;
import com.philips.cl.daconnect.device.StatusResponse;

public final class PayloadStatusResponseMapper implements Mappers.StatusResponseMapper {
    public static final PayloadStatusResponseMapper INSTANCE = new PayloadStatusResponseMapper();


    @Override
    public final StatusResponse toDomainModel(Payload payload) throws CommunicationError, DeviceProvisioningError {
        // Protocol versions 0 and 1 are rejected
        if (payload.getProtoVer() == ProtoVersion.VER_0 | payload.getProtoVer() == ProtoVersion.VER_1) {
            throw new CommunicationError("Failed to handle request because unsupported protocol version", false,
                    DeviceOnboardingErrorCode.DEVICE_UNSUPPORTED_PROTOCOL_VERSION);
        }
        // A null status gets case -1, so it falls into the generic CommunicationError branch
        // below.
        Payload.PayloadStatus status = payload.getStatus();
        int statusCase;
        if (status == null) {
            statusCase = -1;
        } else {
            // An ordinal the table does not map reads as 0 and is treated like an unknown status.
            statusCase = WhenMappings.caseByOrdinal[status.ordinal()];
        }
        // Case 1 (STATUS_OK) skips both throws. Case 2 (ERR_UNAUTHORIZED) raises a
        // DeviceProvisioningError asking for proof of possession. Every other case raises a
        // CommunicationError naming the status.
        if (statusCase != 1) {
            if (statusCase != 2) {
                throw new CommunicationError("Failed to get device status because errorCode " + payload.getStatus(),
                        false, DeviceOnboardingErrorCode.DEVICE_COMMUNICATION);
            }
            throw new DeviceProvisioningError("Device requires proof of possession or ownership to continue.", true,
                    DeviceOnboardingErrorCode.DEVICE_UNAUTHORIZED);
        }
        // Even with STATUS_OK, a payload without a status response counts as a malformed reply.
        if (!payload.hasStatusResponse()) {
            throw new CommunicationError("Incorrect response from device.", true,
                    DeviceOnboardingErrorCode.DEVICE_GET_PROVISIONING_STATUS);
        }
        return payload.getStatusResponse();
    }

    /**
     * Lookup table from PayloadStatus ordinal to a switch case number; ordinals not listed keep
     * the array default 0.
     */
    public static final class WhenMappings {
        public static final int[] caseByOrdinal;

        static {
            int[] mapping = new int[Payload.PayloadStatus.values().length];
            // Catching NoSuchFieldError keeps class initialization from failing if the constant is
            // missing from the enum at runtime; its entry then stays 0.
            try {
                mapping[Payload.PayloadStatus.STATUS_OK.ordinal()] = 1;
            } catch (NoSuchFieldError e) {}
            try {
                mapping[Payload.PayloadStatus.ERR_UNAUTHORIZED.ordinal()] = 2;
            } catch (NoSuchFieldError e) {}
            caseByOrdinal = mapping;
        }
    }
}
