/*
 * Relays recorded measurement events whose names appear in the bridge's events collection to the
 * EventService messenger as message 2, with the name mapped by EventNameMapper under "events". All
 * other events are dropped.
 */
package unnamed;

import android.os.Bundle;

public final class EventForwarder implements MeasurementSdk.EventListener {

    public final EventService bridge;

    public EventForwarder(EventService bridge) {
        this.bridge = bridge;
    }

    @Override
    public final void onEventRecorded(String panel, String event, Bundle bundle, long timestamp) {
        if (!bridge.events.contains(event)) {
            return;
        }
        Bundle msgBundle = new Bundle();
        msgBundle.putString("events", EventNameMapper.mapEventName(event));
        EventService.getMessenger(bridge).onMessageTriggered(2, msgBundle);
    }
}
