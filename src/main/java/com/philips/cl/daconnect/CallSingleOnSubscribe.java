/*
 * Wires an OkHttp call into an RxJava Single. On each subscription it registers cancellation and
 * then enqueues the call, with CallResponseCallback delivering the result to the same emitter.
 */
package com.philips.cl.daconnect;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import okhttp3.Call;

public final class CallSingleOnSubscribe<T> implements SingleOnSubscribe {
    public final Call call;
    public final Gson gson;

    public CallSingleOnSubscribe(Call call, Gson gson) {
        this.call = call;
        this.gson = gson;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        // The cancellable is registered before enqueueing, so a dispose that happens while the
        // request is in flight also cancels the HTTP call.
        emitter.setCancellable(new CallCancellable(call));
        Call call = this.call;
        Gson gson = this.gson;
        call.enqueue(new CallResponseCallback(emitter, gson));
    }
}
