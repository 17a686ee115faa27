/*
 * Wraps one RenderManager.dispatch call as a Runnable with its owner, extras, success and failure
 * callbacks and timeout. Nothing is dispatched until run is called, and each run repeats the same
 * dispatch.
 */
package unnamed;

import android.os.Bundle;

public final class PendingBundleTask implements Runnable {

    public final RenderManager owner;
    public final Bundle extras;
    public final TaskCallback onSuccess;
    public final TaskCallback onFailure;
    public final long timeoutMillis;

    public PendingBundleTask(RenderManager owner, Bundle extras, TaskCallback onSuccess, TaskCallback onFailure, long timeoutMillis) {
        this.extras = extras;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
        this.timeoutMillis = timeoutMillis;
        this.owner = owner;
    }

    @Override
    public final void run() {
        RenderManager.dispatch(owner, extras, onSuccess, onFailure, timeoutMillis);
    }
}
