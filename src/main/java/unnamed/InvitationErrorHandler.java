/*
 * Error consumer for onEvent's invitation request. It reports any failure to the waiting
 * ResultCallback as onError(null) and drops the Throwable itself.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

public final class InvitationErrorHandler implements Consumer {
    public final MxchipCloudClient.ResultCallback callback;

    public InvitationErrorHandler(MxchipCloudClient.ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object t) { handleInvitationError((Throwable) t); }

    public final void handleInvitationError(Throwable t) {
        callback.onError(null);
    }
}
