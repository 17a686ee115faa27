/*
 * Wraps a prepared OkHttp Call as an RxJava Single source that emits a parsed pairing claim
 * through PairingClaimCallback.
 */
package com.philips.cl.daconnect.iot;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import okhttp3.Call;

public final class PairingClaimSingle<T> implements SingleOnSubscribe {
    public final Call call;
    public final Gson gson;

    public PairingClaimSingle(Call call, Gson gson) {
        this.call = call;
        this.gson = gson;
    }

    @Override
    public final void subscribe(SingleEmitter emitter) {
        // Registering before enqueue ties disposal to call cancellation, and an OkHttp Call can be
        // enqueued once, so each instance serves one subscriber.
        emitter.setCancellable(new PairingClaimCancellable(call));
        call.enqueue(new PairingClaimCallback(emitter, gson));
    }
}
