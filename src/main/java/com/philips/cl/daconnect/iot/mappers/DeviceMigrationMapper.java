/*
 * Converts a migration response into the domain DeviceMigration. The application id is wrapped in
 * an Application, and each device response is converted, in order, by the injected device mapper,
 * which maps roles through its own role mapper.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.core.device.Device;
import com.philips.cl.daconnect.iot.model.Application;
import com.philips.cl.daconnect.iot.model.DeviceMigration;
import com.philips.cl.daconnect.iot.response.DeviceMigrationResponse;
import com.philips.cl.daconnect.iot.response.DeviceResponse;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class DeviceMigrationMapper implements Mappers.DeviceMigrationToDomain {
    /**
     * The factory supplies the same DeviceMapper instance it holds in its deviceMapper field.
     */
    public final DeviceMapper deviceMapper;

    public DeviceMigrationMapper(DeviceMapper deviceMapper) {
        this.deviceMapper = deviceMapper;
    }

    @Override
    public DeviceMigration toDomainModel(DeviceMigrationResponse source) {
        Application application = new Application(source.getApplicationResponse().getAppId());

        Iterable devices = source.getDevices();
        // The list is presized to the device count when the source is a collection, otherwise to
        // 10. An empty device list yields an empty result list.
        ArrayList<Device> deviceList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(devices, 10));

        for (DeviceResponse device : (Iterable<DeviceResponse>) devices) {
            deviceList.add(this.deviceMapper.toDomainModel(device));
        }
        return new DeviceMigration(application, deviceList);
    }
}
