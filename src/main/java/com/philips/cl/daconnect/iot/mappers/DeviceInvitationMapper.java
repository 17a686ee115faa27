package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.core.device.DeviceId;
import com.philips.cl.daconnect.device_management.model.DeviceInvitation;
import com.philips.cl.daconnect.device_management.model.DeviceInvitationId;
import com.philips.cl.daconnect.iot.response.DeviceInvitationResponse;

/**
 * Converts a device invitation response into the domain invitation, wrapping the raw ids in their
 * typed forms.
 */
public final class DeviceInvitationMapper implements Mappers.DeviceInvitationToDomain {

    @Override
    public Object toDomainModel(Object o) {
        DeviceInvitationResponse source = (DeviceInvitationResponse) o;
        // The trailing null fills the constructor's extra parameter slot and is not invitation
        // data.
        return new DeviceInvitation(DeviceInvitationId.constructor_impl(source.getId()), source.getCode(), DeviceId.constructor_impl(source.getDeviceId()), source.getNickname(), source.getExpiresAt(), null);
    }
}
