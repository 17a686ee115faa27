/*
 * A deferred task that, when run, reports an activity's destruction to the analytics service taken
 * from the owning bridge, passing a wrapped handle to the activity and the task's timestamp.
 */
package unnamed;

import android.app.Activity;

public final class ActivityDestroyedCallback extends AnalyticsBridge.Task {
	public final AnalyticsBridge.LifecycleCallbacks callbacks;
	public final Activity activity;

	public ActivityDestroyedCallback(AnalyticsBridge.LifecycleCallbacks callbacks, Activity activity) {
		// The qualified super call binds this inner Task to the bridge instance that owns the
		// callbacks.
		callbacks.outer.super();
		this.activity = activity;
		this.callbacks = callbacks;
	}

	@Override
	public final void a() {
		((AnalyticsService) Checks.checkNotNull(AnalyticsBridge.getService(this.callbacks.outer))).onActivityDestroyed(ObjectHandles.wrap(this.activity), timestamp);
	}
}
