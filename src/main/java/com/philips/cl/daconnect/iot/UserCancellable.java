package com.philips.cl.daconnect.iot;

import io.reactivex.rxjava3.functions.Cancellable;

import okhttp3.Call;

/**
 * Class that wraps the Call such that it can be cancelled when the disposable is disposed (read cancelled)
 */
public final class UserCancellable implements Cancellable {
    public final Call call;

    public UserCancellable(Call call) {
        this.call = call;
    }

    @Override
    public final void cancel() {
        // Runs on dispose; the cancelled call's onFailure is then ignored.
        call.cancel();
    }
}
