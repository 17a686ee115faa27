/*
 * Converts a home invitation response into the domain HomeInvitation. The invitation id and home
 * id strings are wrapped in typed ids, and the code, nickname and expiry are copied.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.HomeId;
import com.philips.cl.daconnect.iot.model.HomeInvitation;
import com.philips.cl.daconnect.iot.model.HomeInvitationId;
import com.philips.cl.daconnect.iot.response.HomeInvitationResponse;

public final class HomeInvitationMapper implements Mappers.HomeInvitationToDomain {

    @Override
    public HomeInvitation toDomainModel(HomeInvitationResponse source) {
        return new HomeInvitation(new HomeInvitationId(source.getId()),
                source.getCode(),
                new HomeId(source.getHomeId()),
                source.getNickname(),
                source.getExpiresAt());
    }
}
