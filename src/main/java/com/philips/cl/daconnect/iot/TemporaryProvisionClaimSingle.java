/*
 * Wraps a prepared OkHttp Call as an RxJava Single source that emits a parsed temporary provision
 * claim through TemporaryProvisionClaimCallback.
 */
package com.philips.cl.daconnect.iot;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import okhttp3.Call;

public final class TemporaryProvisionClaimSingle<T> implements SingleOnSubscribe {
    public final Call call;
    public final Gson gson;

    public TemporaryProvisionClaimSingle(Call call, Gson gson) {
        this.call = call;
        this.gson = gson;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        // Registering cancellation before enqueue makes disposal cancel the call, and an OkHttp
        // Call executes once, so each instance allows a single subscription.
        emitter.setCancellable(new TemporaryProvisionClaimCancellable(call));
        call.enqueue(new TemporaryProvisionClaimCallback(emitter, gson));
    }
}
