/*
 * Adapter that hands every status result from the listener stub to the wrapped sink's setStatus;
 * the stub is constructed with null.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusCallbackAdapter extends StatusListenerStub {
    public final StatusTaskSink callback;

    public StatusCallbackAdapter(StatusTaskSink callback) {
        super(null);
        this.callback = callback;
    }

    @Override
    public final void onStatusResult(Status status) {
        callback.setStatus(status);
    }
}
