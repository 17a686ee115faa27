/*
 * Converts a home member response, paired with the home it belongs to, into a domain HomeMember.
 * The member id is wrapped in a typed id, and the role goes through the injected role mapper.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.HomeId;
import com.philips.cl.daconnect.iot.model.HomeMember;
import com.philips.cl.daconnect.iot.model.HomeMemberId;
import com.philips.cl.daconnect.iot.response.HomeMemberResponse;

import kotlin.Pair;

public final class HomeMemberMapper implements Mappers.HomeMemberToDomain {

    public final RoleMapper roleMapper;

    public HomeMemberMapper(RoleMapper roleMapper) {
        this.roleMapper = roleMapper;
    }

    @Override
    public HomeMember toDomainModel(Pair<? extends HomeMemberResponse, ? extends HomeId> source) {
        // The pair's first element holds the member data. Its second element is the home id, which
        // is attached to the result unchanged.
        HomeMemberResponse response = (HomeMemberResponse) source.getFirst();
        return new HomeMember(new HomeMemberId(response.getId()),
                response.getNickname(),
                response.getMe(),
                this.roleMapper.toDomainModel(response.getRoleResponse()),
                response.getName(),
                (HomeId) source.getSecond());
    }

}
