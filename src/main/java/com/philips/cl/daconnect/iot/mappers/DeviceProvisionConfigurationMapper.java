/*
 * Assembles the domain provisioning configuration from a response by handing each nested part to
 * its own mapper: the default Wi-Fi provision type, the provision type and the supported
 * provisioning details. The template name is wrapped in a typed value, and the minimum firmware
 * version is copied.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.DeviceProvisionConfiguration;
import com.philips.cl.daconnect.iot.model.ProvisionTemplateName;
import com.philips.cl.daconnect.iot.response.DeviceProvisionConfigurationResponse;

public final class DeviceProvisionConfigurationMapper implements Mappers.DeviceProvisionConfigurationToDomain {

    public final SupportedProvisionTypeMapper supportedProvisionTypeMapper;
    public final ProvisionTypeMapper provisionTypeMapper;
    public final WifiProvisionTypeMapper wifiProvisionTypeMapper;

    /**
     * The factory builds these mappers, constructing the supported-type mapper from a new
     * SoftApMapper and BleMapper.
     */
    public DeviceProvisionConfigurationMapper(SupportedProvisionTypeMapper supportedProvisionTypeMapper,
                                              ProvisionTypeMapper provisionTypeMapper,
                                              WifiProvisionTypeMapper wifiProvisionTypeMapper
    ) {
        this.supportedProvisionTypeMapper = supportedProvisionTypeMapper;
        this.provisionTypeMapper = provisionTypeMapper;
        this.wifiProvisionTypeMapper = wifiProvisionTypeMapper;
    }

    @Override
    public DeviceProvisionConfiguration toDomainModel(DeviceProvisionConfigurationResponse source) {
        // The argument order must match the DeviceProvisionConfiguration constructor: the default
        // Wi-Fi type comes first and the supported-type details come last.
        return new DeviceProvisionConfiguration(
                this.wifiProvisionTypeMapper.toDomainModel(source.getDefaultWifiProvisionTypeResponse()),
                new ProvisionTemplateName(source.getProvisionTemplateName()),
                this.provisionTypeMapper.toDomainModel(source.getProvisionTypeResponse()),
                source.getMinFirmwareVersion(),
                this.supportedProvisionTypeMapper.toDomainModel(source.getSupportedWifiProvisionTypeDetailsResponse()));
    }
}
