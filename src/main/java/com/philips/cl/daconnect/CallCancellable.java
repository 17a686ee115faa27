/*
 * Adapts an OkHttp call to an RxJava Cancellable, so that disposing the owning subscription
 * cancels the in-flight HTTP request.
 */
package com.philips.cl.daconnect;

import io.reactivex.rxjava3.functions.Cancellable;

import okhttp3.Call;

public final class CallCancellable implements Cancellable {
    public final Call call;

    public CallCancellable(Call call) {
        this.call = call;
    }

    @Override
    public final void cancel() {
        call.cancel();
    }
}
