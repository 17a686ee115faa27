/*
 * Wraps a prepared OkHttp Call as an RxJava Single source that yields parsed home invitations
 * through HomeInvitationsCallback.
 */
package com.philips.cl.daconnect.iot;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import okhttp3.Call;

public final class HomeInvitationsSingle<T> implements SingleOnSubscribe {
    public final Call call;
    public final Gson gson;

    public HomeInvitationsSingle(Call call, Gson gson) {
        this.call = call;
        this.gson = gson;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        // Cancellation is registered before enqueue so that disposing cancels the call, and since
        // a Call executes once, each instance supports one subscription.
        emitter.setCancellable(new HomeInvitationsCancellable(call));
        call.enqueue(new HomeInvitationsCallback(emitter, gson));
    }
}
