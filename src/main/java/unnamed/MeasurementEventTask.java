/*
 * Deferred event submission: run builds an event from the stored name, params and origin bundle
 * with source "auto" and the owner's clock time taken at run time, not at construction, then hands
 * it with the name to the owner's service.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.internal.zzbf;

public final class MeasurementEventTask implements Runnable {
    public final String name;
    public final String params;
    public final Bundle origin;
    public final MeasurementOwner owner;

    public MeasurementEventTask(MeasurementOwner owner, String name, String params, Bundle origin) {
        this.name = name;
        this.params = params;
        this.origin = origin;
        this.owner = owner;
    }

    public final void run() {
        zzbf event = owner.service.getEventFactory().createEvent(name, params, origin, "auto", owner.service.getClock().currentTimeMillis(), false, true);
        owner.service.handleEvent((zzbf) Checks.checkNotNull(event), this.name);
    }
}
