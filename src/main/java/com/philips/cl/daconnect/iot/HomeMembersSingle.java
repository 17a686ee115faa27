/*
 * Runs the stored OkHttp call when a Single subscribes, with HomeMembersCallback delivering the
 * result.
 */
package com.philips.cl.daconnect.iot;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import okhttp3.Call;

public final class HomeMembersSingle<T> implements SingleOnSubscribe {
    public final Call call;
    public final Gson gson;

    public HomeMembersSingle(Call call, Gson gson) {
        this.call = call;
        this.gson = gson;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        emitter.setCancellable(new HomeMembersCancel(call));
        // Enqueue returns at once and the result arrives later on an OkHttp thread; a Call can be
        // enqueued only once, so each instance supports one subscription.
        call.enqueue(new HomeMembersCallback(emitter, gson));
    }
}
