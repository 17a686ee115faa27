/*
 * Converts a home response into a domain Home. The id is wrapped in a HomeId, the role goes
 * through the injected role mapper, and country, locale, name and timezone are grouped into a
 * HomeInfo.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.Home;
import com.philips.cl.daconnect.iot.model.HomeId;
import com.philips.cl.daconnect.iot.model.HomeInfo;
import com.philips.cl.daconnect.iot.response.HomeResponse;

public final class HomeMapper implements Mappers.HomeToDomain {

    public final RoleMapper roleMapper;

    public HomeMapper(RoleMapper roleMapper) {
        this.roleMapper = roleMapper;
    }

    @Override
    public Home toDomainModel(HomeResponse source) {
        // This mapper always passes null as the fifth HomeInfo argument.
        return new Home(
                new HomeId(source.getId()),
                this.roleMapper.toDomainModel(source.getRoleResponse()), new HomeInfo(
                source.getCountry(),
                source.getLocale(),
                source.getName(),
                source.getTimezone(), null));
    }

}
