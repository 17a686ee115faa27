/*
 * Maps each OkHttp Call to a Single created from CallSingleOnSubscribe with the shared Gson; the
 * source runs anew for each subscription.
 */
package com.philips.cl.daconnect;

import com.google.gson.Gson;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.functions.Function;

import okhttp3.Call;

public final class RequestSingleMapper<T, R> implements Function {

    public final Gson gson;

    public RequestSingleMapper(Gson gson) {
        this.gson = gson;
    }

    @Override
    public final Object apply(Object obj) {
        Call call = (Call) obj;
        return Single.create(new CallSingleOnSubscribe<>(call, this.gson));
    }
}
