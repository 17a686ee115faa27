/*
 * Converts a device response into the domain Device. Raw ids and the thing name are wrapped in
 * typed values, and the role is delegated to the injected role mapper.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.core.device.Device;
import com.philips.cl.daconnect.core.device.DeviceId;
import com.philips.cl.daconnect.core.device.ThingName;
import com.philips.cl.daconnect.iot.model.HomeId;
import com.philips.cl.daconnect.iot.response.DeviceResponse;

public final class DeviceMapper implements Mappers.DeviceToDomain {
    
    /**
     * The factory injects the same RoleMapper instance that the home, home member and device user
     * mappers use.
     */
    public final RoleMapper roleMapper;

    public DeviceMapper(RoleMapper roleMapper) {
        this.roleMapper = roleMapper;
    }

    /**
     * A null home id in the response gives a null HomeId; every other field is wrapped or copied
     * as is.
     */
    @Override
    public Device toDomainModel(DeviceResponse source) {
        // Role goes through the injected role mapper.
        return new Device(new DeviceId(source.getId()),
                this.roleMapper.toDomainModel(source.getRoleResponse()),
                source.getHomeId() != null ? new HomeId(source.getHomeId()) : null,
                source.getLocalCredentials(),
                source.getMacAddress(),
                new ThingName(source.getThingName()),
                source.getCtn(),
                source.getFriendlyName());
    }
}
