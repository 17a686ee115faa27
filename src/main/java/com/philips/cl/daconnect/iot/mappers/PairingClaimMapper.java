/*
 * Converts a pairing claim response into the domain PairingClaim. The claim id and thing name are
 * wrapped in typed values, and the status is mapped through the status mapper that the factory
 * shares with the claim state mapper.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.google.protobuf.InvalidProtocolBufferException;
import com.philips.cl.daconnect.core.device.ThingName;
import com.philips.cl.daconnect.core.error.CommunicationError;
import com.philips.cl.daconnect.core.error.DeviceProvisioningError;
import com.philips.cl.daconnect.iot.model.PairingClaim;
import com.philips.cl.daconnect.iot.model.PairingClaimId;
import com.philips.cl.daconnect.iot.response.PairingClaimResponse;

public final class PairingClaimMapper implements Mappers.PairingClaimToDomain {
    /**
     * The field is typed as the interface, but the constructor accepts only the concrete
     * StatusMapper.
     */
    public final Mappers.StatusToDomain statusMapper;

    public PairingClaimMapper(StatusMapper statusMapper) {
        this.statusMapper = statusMapper;
    }

    @Override
    public PairingClaim toDomainModel(PairingClaimResponse source) throws InvalidProtocolBufferException, CommunicationError, DeviceProvisioningError {
        return new PairingClaim(
                new PairingClaimId(source.getId()),
                new ThingName(source.getThingName()),
                this.statusMapper.toDomainModel(source.getStatusResponse())
        );
    }
}
