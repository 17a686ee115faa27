/*
 * Queued measurement action that logs one named event, with its parameters and flags, when it is
 * run.
 */
package unnamed;

import android.os.Bundle;

public final class LogEventAction extends MeasurementService.Action {
    public final Bundle params;
    public final String name;
    public final String origin;
    public final boolean isRealtime;
    public final boolean isSystem;
    public final MeasurementService measurementService;
    public final Long timestampMillis;

    public LogEventAction(MeasurementService measurementService, Long timestampMillis, String origin, String name, Bundle params, boolean isSystem, boolean isRealtime) {
        // measurementService.super() binds this inner Action to the service that will run it.
        measurementService.super();
        this.timestampMillis = timestampMillis;
        this.origin = origin;
        this.name = name;
        this.params = params;
        this.isSystem = isSystem;
        this.isRealtime = isRealtime;
        this.measurementService = measurementService;
    }

    @Override
    public final void run() {
        Long l = this.timestampMillis;
        // A null timestampMillis falls back to the timestamp field the action inherits, so callers
        // can leave the event time to the action. The service is passed through
        // Preconditions2.checkNotNull before the event is logged.
        long longValue = l == null ? this.timestamp : l.longValue();
        ((MeasurementProxy) Preconditions2.checkNotNull(MeasurementService.getService(this.measurementService))).logEvent(this.origin, this.name, this.params, this.isSystem, this.isRealtime, longValue);
    }
}
