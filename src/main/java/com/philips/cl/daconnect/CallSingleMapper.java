/*
 * Maps each OkHttp Call to a Single built by CallSingleOnSubscribe2 with the shared Gson, so the
 * call runs only once the Single is subscribed.
 */
package com.philips.cl.daconnect;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import okhttp3.Call;

public final class CallSingleMapper<T, R> implements Function {

    public final Gson gson;

    public CallSingleMapper(Gson gson) {
        this.gson = gson;
    }

    @Override
    public final Object apply(Object obj) {
        Call call = (Call) obj;
        return Single.create(new CallSingleOnSubscribe2<>(call, this.gson));
    }
}
