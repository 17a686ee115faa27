/*
 * Adapts an OkHttp Call to an RxJava Cancellable, so disposing the subscriber cancels the HTTP
 * call.
 */
package com.philips.cl.daconnect.notification;

import io.reactivex.rxjava3.functions.Cancellable;

import okhttp3.Call;

public final class CallCancellable implements Cancellable {

    public final Call call;

    public CallCancellable(Call call) {
        this.call = call;
    }

    @Override
    public final void cancel() {
        this.call.cancel();
    }
}
