/*
 * Converts a device invitation response to the domain invitation. The invitation id and device id
 * strings are wrapped in their typed id classes, and the code, nickname and expiry pass through
 * unchanged.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.core.device.DeviceId;
import com.philips.cl.daconnect.device_management.model.DeviceInvitation;
import com.philips.cl.daconnect.device_management.model.DeviceInvitationId;
import com.philips.cl.daconnect.iot.response.DeviceInvitationResponse;

public final class DeviceInvitationMapper implements Mappers.DeviceInvitationToDomain {

    @Override
    public DeviceInvitation toDomainModel(DeviceInvitationResponse source) {
        return new DeviceInvitation(new DeviceInvitationId(source.getId()), source.getCode(), new DeviceId(source.getDeviceId()), source.getNickname(), source.getExpiresAt());
    }
}
