/*
 * Turns the outcome of an asynchronous OkHttp call into exactly one success or error signal on an
 * RxJava SingleEmitter. A successful HTTP status leads to parsing the body with Gson into a
 * DynamicConfigurationResponse. The parsed object is then checked by Kotlin reflection to confirm
 * that every non-nullable property actually holds a value. Transport failures, parse exceptions,
 * missing required data and non-success statuses each become a different error, with codes 1002,
 * 1001 and 1000 for the first three.
 */
package com.philips.cl.daconnect;

import com.google.gson.Gson;
import com.philips.cl.daconnect.core.configuration.response.DynamicConfigurationResponse;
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

import kotlin.jvm.internal.Reflection;

public final class CallResponseCallback implements Callback {
    public final SingleEmitter emitter;
    public final Gson gson;

    public CallResponseCallback(SingleEmitter emitter, Gson gson) {
        this.emitter = emitter;
        this.gson = gson;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // A call canceled through dispose emits nothing, because nobody is listening any more;
        // every other IO failure becomes an error with code 1002 and the IOException as its cause.
        if (!CallChecks.isCallCanceled(call, "call", e, "e")) {
            emitter.onError(new PlatformHTTPRequestException(String.valueOf(e.getMessage()), -1, 1002, e));
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Success here follows OkHttp's rule of a status from 200 to 299; any other status skips
        // parsing and goes to the error-body parser at the end.
        boolean successful = ResponseChecks.isResponseSuccessful(call, "call", response, "response");
        SingleEmitter emitter = this.emitter;
        if (successful) {
            Gson gson = this.gson;
            try {
                Object parsedResponse = ResponseKt.parse(response, gson, DynamicConfigurationResponse.class);
                // An array result has no declared member properties to check, so it is emitted as
                // soon as it is parsed.
                if (parsedResponse instanceof Object[]) {
                    emitter.onSuccess(parsedResponse);
                    return;
                }
                // Gson can leave a Kotlin non-nullable field null when the JSON omits it. These
                // properties are therefore read back through reflection, and only those whose
                // return type is not marked nullable are collected for the null check.
                Iterable declaredMemberProperties = KClasses.getDeclaredMemberProperties(
                        Reflection.getOrCreateKotlinClass(parsedResponse.getClass()));
                ArrayList requiredProps = new ArrayList<>();
                for (Object property : declaredMemberProperties) {
                    if (!((KProperty1) property).getReturnType().isMarkedNullable()) {
                        requiredProps.add(property);
                    }
                }
                if (!requiredProps.isEmpty()) {
                    int size = requiredProps.size();
                    int i = 0;
                    while (i < size) {
                        Object property = requiredProps.get(i);
                        i++;
                        // The first required property that reads null ends the check with error
                        // code 1000 and the real HTTP status. For example, a 200 response whose
                        // JSON lacks a non-nullable field fails here rather than emitting a
                        // half-filled object.
                        if (((KProperty1) property).getGetter().call(parsedResponse) == null) {
                            emitter.onError(new PlatformHTTPRequestException("Response did not contain all required data",
                                    response.code(), 1000, null));
                            return;
                        }
                    }
                }
                emitter.onSuccess(parsedResponse);
                return;
            } catch (Exception e) {
                // Any exception from parsing or reflection becomes error code 1001. It carries the
                // response status and the original exception as its cause.
                emitter.onError(new PlatformHTTPRequestException(String.valueOf(e.getMessage()), response.code(), 1001,
                        e));
                return;
            }
        }
        emitter.onError(CallKt.parseErrorResponse(response, this.gson));
    }
}
