/*
 * Captures every argument of one logEvent call on a GatewayHost so the call can be queued and run
 * later. run passes the eight stored values in constructor order. The Bundle reference is stored
 * without a copy, so the call sees whatever the Bundle holds at run time, not at construction.
 */
package unnamed;

import android.os.Bundle;

public final class MeasurementRunnable implements Runnable {
    public final boolean dryRun;
    public final String eventName;
    public final Bundle params;
    public final String origin;
    public final boolean realtime;
    public final boolean skipBundle;
    public final String sessionId;
    public final GatewayHost measurementService;
    public final long timestamp;

    public MeasurementRunnable(GatewayHost measurementService, String eventName, String origin, long timestamp, Bundle bundle, boolean realtime, boolean dryRun, boolean skipBundle, String sessionId) {
        this.eventName = eventName;
        this.origin = origin;
        this.timestamp = timestamp;
        this.params = bundle;
        this.realtime = realtime;
        this.dryRun = dryRun;
        this.skipBundle = skipBundle;
        this.sessionId = sessionId;
        this.measurementService = measurementService;
    }

    @Override
    public final void run() {
        this.measurementService.logEvent(this.eventName, this.origin, this.timestamp, this.params, this.realtime, this.dryRun, this.skipBundle, this.sessionId);
    }
}
