/*
 * Stand-in for the Espressif provisioning library's DeviceConnectionEvent (com.espressif.provisioning),
 * which no Maven registry serves: the event ESPDevice posts on the EventBus. Only the members this
 * project calls are here.
 */
package com.espressif.provisioning;

public final class DeviceConnectionEvent {

    private final short eventType;

    public DeviceConnectionEvent(short eventType) {
        this.eventType = eventType;
    }

    /** One of ESPConstants.EVENT_DEVICE_CONNECTED, EVENT_DEVICE_DISCONNECTED, EVENT_DEVICE_CONNECTION_FAILED. */
    public short getEventType() {
        return eventType;
    }
}
