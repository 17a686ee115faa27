/*
 * Builds LocalDeviceInfo from a device info protobuf reply. It copies the plain fields, parses the
 * MAC address, and delegates both firmware versions to their own mappers.
 */
package com.philips.cl.daconnect.device_management.mappers;

import com.philips.cl.daconnect.core.device.ThingName;
import com.philips.cl.daconnect.core.models.MacAddress;
import com.philips.cl.daconnect.device.DeviceInfoResponse;
import com.philips.cl.daconnect.device_management.model.LocalDeviceInfo;
import com.philips.cl.daconnect.device_management.model.Version;

public final class DeviceInfoDomainMapper implements Mappers.DeviceInfoMapper {
    public static final DeviceInfoDomainMapper INSTANCE = new DeviceInfoDomainMapper();

    @Override
    public final LocalDeviceInfo toDomainModel(DeviceInfoResponse deviceInfoResponse) {
        String thingName;
        // The field is optional; without the hasThingName check, an absent thing name would read
        // as the protobuf default empty string instead of null.
        if (deviceInfoResponse.hasThingName()) {
            thingName = deviceInfoResponse.getThingName();
        } else {
            thingName = null;
        }
        String ctn = deviceInfoResponse.getCtn();
        String brand = deviceInfoResponse.getBrand();
        String wifiMac = MacAddress.Companion.parse(deviceInfoResponse.getMacAddress());
        int revision = deviceInfoResponse.getRevision();
        // Both firmware mappers fall back to version 0.0.0 on a parse failure, so a bad version
        // string never stops the build here.
        Version ncpFirmwareVersion = NcpFirmwareVersionMapper.INSTANCE.toDomainModel(deviceInfoResponse);
        Version hostFirmwareVersion = HostFirmwareVersionMapper.INSTANCE.toDomainModel(deviceInfoResponse);
        // Arguments go in the factory's order, which puts host before NCP and differs from the
        // order they were read in.
        return LocalDeviceInfo.create(thingName, wifiMac, hostFirmwareVersion, ncpFirmwareVersion, ctn, brand, revision);
    }
}
