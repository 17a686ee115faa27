/*
 * Maps the single-byte status code of protocol version 1, already decoded to
 * TransportLayerResponse, onto a DeviceStatus with four flags. It throws DeviceProvisioningError
 * for an unauthorized device and CommunicationError for any code that does not describe a
 * provisioning state.
 */
package com.philips.cl.daconnect.device_management.mappers;

import com.philips.cl.daconnect.core.error.CommunicationError;
import com.philips.cl.daconnect.core.error.DeviceOnboardingErrorCode;
import com.philips.cl.daconnect.core.error.DeviceProvisioningError;
import com.philips.cl.daconnect.device_management.model.DeviceProtocolVersion;
import com.philips.cl.daconnect.device_management.model.DeviceStatus;
import com.philips.cl.daconnect.device_management.transport.TransportLayerResponse;

public final class TransportStatusV1Mapper implements Mappers.DeviceStatusV1Mapper {
    public static final TransportStatusV1Mapper INSTANCE = new TransportStatusV1Mapper();


    // The int argument before the trailing null marks which constructor parameters take their defaults
    @Override
    public final DeviceStatus toDomainModel(TransportLayerResponse transportLayerResponse) throws CommunicationError,
            DeviceProvisioningError {
        // A null argument makes this switch throw NullPointerException.
        switch (transportLayerResponse) {
            case UNAUTHORIZED:
                throw new DeviceProvisioningError("Device requires proof of possession or ownership to continue.", true,
                        DeviceOnboardingErrorCode.DEVICE_UNAUTHORIZED);
            // Flag order is Wi-Fi provisioned, Wi-Fi connected, cloud provisioned, cloud
            // provisioning in progress; for example, CLOUD_PROVISIONING_IN_PROGRESS gives false,
            // false, false, true.
            case NOT_PROVISIONED:
                return new DeviceStatus(false, false, false, false, DeviceProtocolVersion.VERSION_1);
            case CLOUD_PROVISIONING_IN_PROGRESS:
                return new DeviceStatus(false, false, false, true, DeviceProtocolVersion.VERSION_1);
            case ONLY_CLOUD_PROVISIONED:
                return new DeviceStatus(false, false, true, false, DeviceProtocolVersion.VERSION_1);
            // Version 1 reports no separate connection state, so a Wi-Fi-provisioned device is
            // also marked connected.
            case ONLY_WIFI_PROVISIONED:
                {
                    DeviceProtocolVersion version = DeviceProtocolVersion.VERSION_1;
                    return new DeviceStatus(true, true, false, false, version);
                }
            case WIFI_AND_CLOUD_PROVISIONED:
                {
                    DeviceProtocolVersion version = DeviceProtocolVersion.VERSION_1;
                    return new DeviceStatus(true, true, true, false, version);
                }
            // This branch also catches UNRECOGNIZED and any other constant. The message gives the
            // constant name and its numeric response value, for example "because UNRECOGNIZED,
            // errorCode" followed by that number.
            default:
                throw new CommunicationError("Failed to get device status because " + transportLayerResponse.name()
                        + ", errorCode " + (int) transportLayerResponse.getResponseValue(), false,
                        DeviceOnboardingErrorCode.DEVICE_COMMUNICATION);
        }
    }
}
