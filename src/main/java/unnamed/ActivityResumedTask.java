/*
 * Queued measurement task that, when run, reports an activity-resumed event to the service's API.
 * It passes the wrapped activity and the timestamp inherited from the Task base.
 */
package unnamed;

import android.app.Activity;

public final class ActivityResumedTask extends MeasurementService.Task {
    public final Activity activity;
    public final MeasurementService.ActivityListener listener;

    public ActivityResumedTask(MeasurementService.ActivityListener activityListener, Activity activity) {
        // The qualified superclass call ties this inner Task to the enclosing service held by the
        // listener.
        activityListener.service.super();
        this.activity = activity;
        this.listener = activityListener;
    }

    /**
     * The API is fetched from the service each time execute runs rather than captured in the
     * constructor.
     */
    @Override
    public final void execute() {
        ((MeasurementApi) Guard.checkNotNull(MeasurementService.getService(this.listener.service))).onActivityResumed(WrappedObject.wrap(this.activity), this.timestamp);
    }
}
