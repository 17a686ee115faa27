/*
 * Relays connection events from an EventBus to a DaDeviceClient. The constructor registers the new
 * instance on the bus. Event types 1, 2 and 3 are republished to the client with the same numeric
 * code, and any other type is ignored.
 */
package com.philips.cl.daconnect;

import com.espressif.provisioning.DeviceConnectionEvent;
import com.philips.cl.daconnect.device_management.DaDeviceClient;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class DeviceConnectionEventSubscriber {
    public final DaDeviceClient deviceClient;

    /**
     * BACKGROUND delivery means the handler, and so publishEvent, never runs on the main thread.
     */
    @Subscribe(
            threadMode = ThreadMode.BACKGROUND
    )
    public final void onDeviceConnectionEvent(DeviceConnectionEvent event) {
        short eventType = event.getEventType();
        DaDeviceClient client;
        switch(eventType) {
            case 1:
                client = this.deviceClient;
                client.publishEvent$daconnect_release((short)1);
                break;
            case 2:
                client = this.deviceClient;
                client.publishEvent$daconnect_release((short)2);
                break;
            case 3:
                client = this.deviceClient;
                client.publishEvent$daconnect_release((short)3);
        }

    }

    public DeviceConnectionEventSubscriber(EventBus eventBus, DaDeviceClient deviceClient) {
        // The client is assigned before registration, so the handler never sees a null client.
        this.deviceClient = deviceClient;
        eventBus.register(this);
    }
}
