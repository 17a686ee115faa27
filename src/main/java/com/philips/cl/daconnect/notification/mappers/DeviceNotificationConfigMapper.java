package com.philips.cl.daconnect.notification.mappers;

import com.philips.cl.daconnect.core.device.DeviceId;
import com.philips.cl.daconnect.notification.model.DeviceNotificationConfig;
import com.philips.cl.daconnect.notification.responses.DeviceNotificationConfigResponse;

import java.util.List;

import unnamed.ListHelper;
import unnamed.ResponseWithDeviceId;

/**
 * Maps a notification config response together with its device id into the domain model.
 */
public final class DeviceNotificationConfigMapper implements Mappers.DeviceNotificationConfigToDomainModel {

    @Override
    public final Object toDomainModel(Object o) {
        ResponseWithDeviceId from = (ResponseWithDeviceId) o;

        String deviceId = ((DeviceId) from.getDeviceId()).unbox_impl();
        boolean enabled = ((DeviceNotificationConfigResponse) from.getResponse()).getEnabled();

        // The muted events are copied into a list before being handed to the model.
        List mutedEvents = ListHelper.toList(((DeviceNotificationConfigResponse) from.getResponse()).getMutedEvents());

        return new DeviceNotificationConfig(enabled, mutedEvents, deviceId, null);
    }

}
