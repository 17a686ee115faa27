/*
 * Wraps a prepared OkHttp Call as an RxJava Single source that emits a parsed User through
 * UserCallback.
 */
package com.philips.cl.daconnect.iot;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import okhttp3.Call;

public final class UserSingle<T> implements SingleOnSubscribe {
    public final Call call;
    public final Gson gson;

    public UserSingle(Call call, Gson gson) {
        this.call = call;
        this.gson = gson;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        // This is set before enqueue so that disposing cancels the call, and because a Call runs
        // once, each instance supports one subscription.
        emitter.setCancellable(new UserCancellable(call));
        call.enqueue(new UserCallback(emitter, gson));
    }
}
