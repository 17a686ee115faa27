/*
 * Runs one OkHttp Call as an RxJava Single for a migration request. subscribe registers
 * DeviceMigrationCanceller before enqueueing, so disposal cancels the request, and
 * DeviceMigrationCallback emits the parsed result or an error.
 */
package com.philips.cl.daconnect.iot;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleOnSubscribe;

import okhttp3.Call;

public final class DeviceMigrationSingle<T extends Object> implements SingleOnSubscribe<T> {
    public final Call call;
    public final Gson gson;

    public DeviceMigrationSingle(Call call, Gson gson) {
        this.call = call;
        this.gson = gson;
    }

    @Override
    public final void subscribe(SingleEmitter<T> emitter) {
        emitter.setCancellable(new DeviceMigrationCanceller(this.call));
        this.call.enqueue(new DeviceMigrationCallback(emitter, this.gson));
    }
}
