/*
 * Extracts the DeviceInfoResponse from a protobuf Payload after rejecting protocol versions 0 and
 * 1, raising CommunicationError with a specific onboarding code for each failure.
 */
package com.philips.cl.daconnect.device_management.mappers;

import com.philips.cl.daconnect.core.error.CommunicationError;
import com.philips.cl.daconnect.core.error.DeviceOnboardingErrorCode;
import com.philips.cl.daconnect.device.DeviceInfoResponse;
import com.philips.cl.daconnect.device.Payload;
import com.philips.cl.daconnect.device.ProtoVersion;

public final class PayloadToDeviceInfoResponseMapper implements Mappers.DeviceInfoResponseMapper {
    public static final PayloadToDeviceInfoResponseMapper INSTANCE = new PayloadToDeviceInfoResponseMapper();

    @Override
    public final DeviceInfoResponse toDomainModel(Payload payload) throws CommunicationError {
        // Protocol versions 0 and 1 are rejected
        if (payload.getProtoVer() == ProtoVersion.VER_0 | payload.getProtoVer() == ProtoVersion.VER_1) {
            throw new CommunicationError("Failed to handle request because unsupported protocol version", false,
                    DeviceOnboardingErrorCode.DEVICE_UNSUPPORTED_PROTOCOL_VERSION);
        }
        // A payload of a supported version that lacks the device info field is reported with
        // DEVICE_GET_INFO, not DEVICE_COMMUNICATION.
        if (!payload.hasDeviceInfoResponse()) {
            throw new CommunicationError("Unexpected response from device.", true,
                    DeviceOnboardingErrorCode.DEVICE_GET_INFO);
        }
        return payload.getDeviceInfoResponse();
    }
}
