/*
 * Runs the OkHttp call for a subscriber: it registers a CallCancellable on the emitter, then
 * enqueues the call with a CallbackEmitter that signals the result.
 */
package com.philips.cl.daconnect;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import okhttp3.Call;

public final class CallSingleOnSubscribe2<T> implements SingleOnSubscribe {

    public final Call call;

    public final Gson gson;

    public CallSingleOnSubscribe2(Call call, Gson gson) {
        this.call = call;
        this.gson = gson;
    }

    @Override
    public final void subscribe(SingleEmitter singleEmitter) {
        singleEmitter.setCancellable(new CallCancellable(this.call));
        // OkHttp enqueues a Call only once, so a second subscription fails.
        this.call.enqueue(new CallbackEmitter(singleEmitter, this.gson));
    }
}
