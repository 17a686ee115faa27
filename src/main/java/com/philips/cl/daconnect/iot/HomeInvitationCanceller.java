/*
 * Cancels the held OkHttp call when RxJava invokes this cancellable, so an unfinished request
 * stops with its subscription.
 */
package com.philips.cl.daconnect.iot;

import io.reactivex.rxjava3.functions.Cancellable;

import okhttp3.Call;

public final class HomeInvitationCanceller implements Cancellable {
    public final Call call;

    public HomeInvitationCanceller(final Call call) {
        this.call = call;
    }

    @Override
    public final void cancel() {
        this.call.cancel();
    }
}
