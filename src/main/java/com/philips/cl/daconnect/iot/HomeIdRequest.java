/*
 * Bridges one OkHttp call to an RxJava Single, enqueueing it on subscribe with a callback that
 * emits the parsed HomeId.
 */
package com.philips.cl.daconnect.iot;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import okhttp3.Call;

public final class HomeIdRequest<T> implements SingleOnSubscribe {
    public final Call call;
    public final Gson gson;

    public HomeIdRequest(final Call call, final Gson gson) {
        this.call = call;
        this.gson = gson;
    }

    @Override
    public final void subscribe(final SingleEmitter emitter) {
        // Registered before enqueue so disposal cancels the call; OkHttp lets a call be enqueued
        // only once.
        emitter.setCancellable(new HomeIdCanceller(this.call));
        final Call call = this.call;
        final Gson gson = this.gson;
        call.enqueue(new HomeIdCallback(emitter, gson));
    }
}
