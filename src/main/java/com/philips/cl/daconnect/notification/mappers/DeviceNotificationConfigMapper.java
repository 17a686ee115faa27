/*
 * Combines a notification-config response with the device it belongs to into a
 * DeviceNotificationConfig. The pair's first element supplies the enabled flag and muted events,
 * and the second supplies the device id string.
 */
package com.philips.cl.daconnect.notification.mappers;

import com.philips.cl.daconnect.core.device.DeviceId;
import com.philips.cl.daconnect.notification.model.DeviceNotificationConfig;
import com.philips.cl.daconnect.notification.responses.DeviceNotificationConfigResponse;

import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

public final class DeviceNotificationConfigMapper implements Mappers.DeviceNotificationConfigToDomainModel {

    @Override
    public final DeviceNotificationConfig toDomainModel(Pair<? extends DeviceNotificationConfigResponse, ? extends DeviceId> from) {

        String deviceId = ((DeviceId) from.getSecond()).getValue();
        boolean enabled = ((DeviceNotificationConfigResponse) from.getFirst()).getEnabled();

        // The muted events are copied into a new list, so later changes to the response's
        // collection do not reach the domain object.
        List mutedEvents = CollectionsKt.toList(((DeviceNotificationConfigResponse) from.getFirst()).getMutedEvents());

        return DeviceNotificationConfig.create(enabled, mutedEvents, deviceId);
    }

}
