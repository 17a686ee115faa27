/*
 * Cancels the stored OkHttp Call when RxJava disposes the subscription that HomeMembersSingle set
 * it on.
 */
package com.philips.cl.daconnect.iot;

import io.reactivex.rxjava3.functions.Cancellable;

import okhttp3.Call;

public final class HomeMembersCancel implements Cancellable {
    public final Call call;

    public HomeMembersCancel(Call call) {
        this.call = call;
    }

    @Override
    public final void cancel() {
        call.cancel();
    }
}
