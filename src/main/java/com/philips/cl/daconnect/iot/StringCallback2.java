/*
 * Adapts one OkHttp call to an RxJava SingleEmitter and sends at most one terminal signal for each
 * outcome. A successful body is parsed with Gson as a String. The result then goes through the
 * same reflective null check used for model classes before it is emitted. Transport failures give
 * code 1002 unless the call counts as cancelled, exceptions give code 1001, and unsuccessful
 * responses are converted by CallKt.parseErrorResponse.
 */
package com.philips.cl.daconnect.iot;

import com.google.gson.Gson;
import com.philips.cl.daconnect.CallChecks;
import com.philips.cl.daconnect.ResponseChecks;
import com.philips.cl.daconnect.core.error.PlatformHTTPRequestException;
import com.philips.cl.daconnect.extensions.CallKt;
import com.philips.cl.daconnect.extensions.ResponseKt;

import io.reactivex.rxjava3.core.SingleEmitter;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.reflect.KProperty1;
import kotlin.reflect.full.KClasses;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import kotlin.jvm.JvmClassMappingKt;

public final class StringCallback2 implements Callback {
    public final SingleEmitter emitter;
    public final Gson gson;

    public StringCallback2(SingleEmitter emitter, Gson gson) {
        this.emitter = emitter;
        this.gson = gson;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // A cancelled call produces no signal. Otherwise -1 replaces the missing HTTP status and
        // String.valueOf keeps a null message from failing.
        if (!CallChecks.isCallCanceled(call, "call", e, "e")) {
            emitter.onError(new PlatformHTTPRequestException(String.valueOf(e.getMessage()), -1, 1002, e));
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (ResponseChecks.isResponseSuccessful(call, "call", response, "response")) {
            try {
                Object res = ResponseKt.parse(response, gson, String.class);
                // Arrays skip the required-property check
                if (res instanceof Object[]) {
                    emitter.onSuccess(res);
                    return;
                }
                // Reject the response if any non-nullable declared property is null
                Iterable declaredMemberProperties = KClasses.getDeclaredMemberProperties(JvmClassMappingKt.getKotlinClass(res.getClass()));
                ArrayList properties = new ArrayList<>();
                for (Object property : declaredMemberProperties) {
                    if (!((KProperty1) property).getReturnType().isMarkedNullable()) {
                        properties.add(property);
                    }
                }
                for (Object property : properties) {
                    // The first non-nullable property that reads as null ends the method with code
                    // 1000 and the response status.
                    if (((KProperty1) property).getGetter().call(res) == null) {
                        emitter.onError(new PlatformHTTPRequestException("Response did not contain all required data",
                                response.code(), 1000, null));
                        return;
                    }
                }
                emitter.onSuccess(res);
                return;
            } catch (Exception e) {
                emitter.onError(new PlatformHTTPRequestException(String.valueOf(e.getMessage()), response.code(), 1001,
                        e));
                return;
            }
        }
        // Reached only for responses that ResponseChecks.isResponseSuccessful rejects.
        emitter.onError(CallKt.parseErrorResponse(response, gson));
    }
}
