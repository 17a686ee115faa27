package com.philips.cl.daconnect.iot;

import io.reactivex.rxjava3.functions.Cancellable;

import okhttp3.Call;

/**
 * Class that wraps the Call such that it can be cancelled when the disposable is disposed (read cancelled)
 */
public final class HomeInvitationsCancellable implements Cancellable {
    public final Call call;

    public HomeInvitationsCancellable(Call call) {
        this.call = call;
    }

    @Override
    public final void cancel() {
        // Invoked on dispose; onFailure then skips the cancelled call.
        call.cancel();
    }
}
