/*
 * Serves as the source of an RxJava Single. Each subscription runs the OkHttp call asynchronously,
 * and ResponseCallback parses the outcome with the given Gson.
 */
package com.philips.cl.daconnect.notification;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import okhttp3.Call;

public final class CallSingleOnSubscribe<T> implements SingleOnSubscribe<T> {

    public final Call call;

    public final Gson gson;

    public CallSingleOnSubscribe(Call call, Gson gson) {
        this.call = call;
        this.gson = gson;
    }

    @Override
    public final void subscribe(SingleEmitter<T> emitter) {
        // The cancellable is registered before the call is enqueued, so a dispose that arrives
        // while the request is in flight cancels the call.
        emitter.setCancellable(new CallCancellable(this.call));
        this.call.enqueue(new ResponseCallback(emitter, this.gson));
    }
}
