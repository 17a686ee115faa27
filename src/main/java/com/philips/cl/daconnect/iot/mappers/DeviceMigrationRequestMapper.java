/*
 * Flattens migration parameters into the network request: the application's id, the typed device
 * ids unwrapped to their string values in the same order, and the home id.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.core.device.DeviceId;
import com.philips.cl.daconnect.iot.params.MigrationParams;
import com.philips.cl.daconnect.iot.requestparams.DeviceMigrationRequest;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class DeviceMigrationRequestMapper implements Mappers.DeviceMigrationRequestToNetwork {

    @Override
    public DeviceMigrationRequest transform(MigrationParams source) {
        String appId = source.getApplication().getAppId();

        Iterable deviceIds = source.getDeviceIds();
        // The list is presized to the id count when the source is a collection, otherwise to 10.
        ArrayList<String> deviceIdList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(deviceIds, 10));

        for (DeviceId deviceId : (Iterable<DeviceId>) deviceIds) {
            deviceIdList.add(deviceId.getValue());
        }

        return new DeviceMigrationRequest(appId, deviceIdList, source.getHomeId_a7WGbXw());
    }
}
