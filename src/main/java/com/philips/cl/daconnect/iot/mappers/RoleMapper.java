/*
 * Maps a role response constant to the domain member role of the same name, either OWNER or USER.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.core.resource.ResourceMemberRole;
import com.philips.cl.daconnect.iot.response.RoleResponse;

import unnamed.UnreachableHandler;

public final class RoleMapper implements Mappers.RoleToDomain {

    /**
     * The entity mappers call it through their injected role mapper.
     */
    @Override
    public ResourceMemberRole toDomainModel(RoleResponse source) {
        switch (source) {
            case OWNER:
                return ResourceMemberRole.OWNER;
            case USER:
                return ResourceMemberRole.USER;
            // Any other constant goes to UnreachableHandler.unreachable; if that call returns, the
            // result is null.
            default:
                UnreachableHandler.unreachable();
                return null;
        }
    }
}
