/*
 * Task that, when saveState runs, forwards the activity's save-instance-state event to the
 * measurement API of the owner's enclosing service, passing the wrapped activity, the bundle
 * waiter and the inherited timestamp.
 */
package unnamed;

import android.app.Activity;

public final class SaveStateCallback extends MeasurementService.Task {
    public final MeasurementService.LifecycleCallbacks owner;
    public final Activity activity;
    public final BundleWaiter presenter;

    @Override
    public final void saveState() {
        ((MeasurementApi) Checks.checkNotNull(MeasurementService.getService(owner.outer))).onActivitySaveInstanceState(Wrappers.wrap(activity), presenter, timestamp);
    }

    public SaveStateCallback(MeasurementService.LifecycleCallbacks owner, Activity activity, BundleWaiter bundleWaiter) {
        // Task is an inner class of MeasurementService, so its constructor has to be bound to the
        // owner's enclosing service instance.
        owner.outer.super();
        this.activity = activity;
        this.presenter = bundleWaiter;
        this.owner = owner;
    }
}
