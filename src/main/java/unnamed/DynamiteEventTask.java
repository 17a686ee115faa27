/*
 * Captures a service, callback, event name, parameter and flag when it is constructed. When run,
 * it passes them unchanged to N on the object returned by I() on the service's field a.
 */
package unnamed;

import com.google.android.gms.measurement.internal.AppMeasurementDynamiteService;

public final class DynamiteEventTask implements Runnable {
    public final EventCallback callback;

    public DynamiteEventTask(AppMeasurementDynamiteService service, EventCallback callback, String name, String param, boolean flag) {
        this.service = service;
        this.callback = callback;
        this.eventName = name;
        this.eventParam = param;
        this.defaultParams = flag;
    }

    /**
     * All captured values are final and set only in the constructor, so each run forwards the same
     * arguments.
     */
    public final AppMeasurementDynamiteService service;
    public final String eventName;
    public final String eventParam;
    public final boolean defaultParams;

    @Override
    public final void run() {
        this.service.a.I().N(this.callback, this.eventName, this.eventParam, this.defaultParams);
    }
}
