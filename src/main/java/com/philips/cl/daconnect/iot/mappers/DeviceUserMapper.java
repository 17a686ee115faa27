/*
 * Converts a device user response, paired with the device it belongs to, into a domain DeviceUser.
 * The user id is wrapped in a UserId, and the role goes through the injected role mapper.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.core.device.DeviceId;
import com.philips.cl.daconnect.core.member.UserId;
import com.philips.cl.daconnect.iot.model.DeviceUser;
import com.philips.cl.daconnect.iot.response.DeviceUserResponse;

import kotlin.Pair;

public final class DeviceUserMapper implements Mappers.DeviceUserToDomain {

    public final RoleMapper roleMapper;

    public DeviceUserMapper(RoleMapper roleMapper) {
        this.roleMapper = roleMapper;
    }

    @Override
    public DeviceUser toDomainModel(Pair<? extends DeviceUserResponse, ? extends DeviceId> source) {
        // The pair's first element holds the user data. Its second element is the device id, which
        // is attached to the result unchanged.
        DeviceUserResponse response = (DeviceUserResponse) source.getFirst();
        return new DeviceUser(new UserId(response.getId()),
                response.getNickname(),
                response.getMe(),
                this.roleMapper.toDomainModel(response.getRoleResponse()),
                response.getName(), (DeviceId) source.getSecond());
    }
}
