/*
 * Wraps a prepared OkHttp Call as an RxJava Single source that yields parsed device invitations
 * through DeviceInvitationsCallback.
 */
package com.philips.cl.daconnect.iot;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import okhttp3.Call;

public final class DeviceInvitationsSingle<T> implements SingleOnSubscribe {
    public final Call call;
    public final Gson gson;

    public DeviceInvitationsSingle(Call call, Gson gson) {
        this.call = call;
        this.gson = gson;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        // The cancellable is set before enqueue so that disposal cancels the call, and because an
        // OkHttp Call runs only once, each instance allows one subscription.
        emitter.setCancellable(new DeviceInvitationsCancellable(call));
        call.enqueue(new DeviceInvitationsCallback(emitter, gson));
    }
}
