package com.philips.cl.daconnect.iot;

import io.reactivex.rxjava3.functions.Cancellable;

import okhttp3.Call;

/**
 * Class that wraps the Call such that it can be cancelled when the disposable is disposed (read cancelled)
 */
public final class StringCancellable implements Cancellable {
    public final Call call;

    public StringCancellable(Call call) {
        this.call = call;
    }

    @Override
    public final void cancel() {
        // Runs on dispose; onFailure suppresses the cancelled result.
        call.cancel();
    }
}
