package unnamed;

import com.google.android.gms.measurement.internal.zzac;
import com.google.android.gms.measurement.internal.zzn;

/**
 * Makes sure the service's store is ready, then passes the event to it by one of two operations,
 * depending on whether the event's value is set.
 */
public final class EventDispatchTask implements Runnable {
    public final EventService service;
    public final zzac event;
    public final zzn metadata;

    public EventDispatchTask(EventService service, zzac event, zzn metadata) {
        this.event = event;
        this.metadata = metadata;
        this.service = service;
    }

    @Override
    public final void run() {
        EventService.store(service).ensureReady();
        if (event.c.q() == null) {
            EventService.store(service).storeEvent(event, metadata);
        } else {
            EventService.store(service).sendEvent(event, metadata);
        }
    }
}
