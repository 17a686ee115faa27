/*
 * Converts a pairing claim state response into the domain state. The thing name is wrapped, the
 * status goes through the shared status mapper, and a device id is attached only when the response
 * carries a non-empty one.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.google.protobuf.InvalidProtocolBufferException;
import com.philips.cl.daconnect.core.device.DeviceId;
import com.philips.cl.daconnect.core.device.ThingName;
import com.philips.cl.daconnect.core.error.CommunicationError;
import com.philips.cl.daconnect.core.error.DeviceProvisioningError;
import com.philips.cl.daconnect.iot.model.PairingClaimState;
import com.philips.cl.daconnect.iot.response.PairingClaimStateResponse;

public final class PairingClaimStateMapper implements Mappers.PairingClaimStateToDomain {
    public final Mappers.StatusToDomain statusMapper;

    public PairingClaimStateMapper(StatusMapper statusMapper) {
        this.statusMapper = statusMapper;
    }

    @Override
    public PairingClaimState toDomainModel(PairingClaimStateResponse source) throws InvalidProtocolBufferException, CommunicationError, DeviceProvisioningError {
        // A null or zero-length id yields a null DeviceId. For example, "d1" becomes new
        // DeviceId("d1"), with the getter read a second time to build it.
        String rawDeviceId = source.getDeviceId();
        // An empty device id from the response means no device is assigned yet.
        DeviceId deviceId = (rawDeviceId != null && rawDeviceId.length() != 0) ? new DeviceId(source.getDeviceId()) : null;
        return new PairingClaimState(
                new ThingName(source.getThingName()),
                this.statusMapper.toDomainModel(source.getStatusResponse()),
                deviceId);
    }
}
