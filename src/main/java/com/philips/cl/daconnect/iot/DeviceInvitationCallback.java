/*
 * Turns the outcome of one asynchronous OkHttp call into one RxJava success or error on the held
 * emitter. A successful body is parsed into DeviceInvitationResponse and checked by Kotlin
 * reflection, while a failed response is handed to CallKt.parseErrorResponse. Other failures
 * become a PlatformHTTPRequestException whose code tells the path apart: 1002 from onFailure, 1000
 * for missing data, 1001 for an exception.
 */
package com.philips.cl.daconnect.iot;

import com.google.gson.Gson;
import com.philips.cl.daconnect.CallChecks;
import com.philips.cl.daconnect.ResponseChecks;
import com.philips.cl.daconnect.core.error.PlatformHTTPRequestException;
import com.philips.cl.daconnect.extensions.CallKt;
import com.philips.cl.daconnect.extensions.ResponseKt;
import com.philips.cl.daconnect.iot.response.DeviceInvitationResponse;

import io.reactivex.rxjava3.core.SingleEmitter;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.reflect.KProperty1;
import kotlin.reflect.full.KClasses;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import kotlin.jvm.internal.Reflection;

/**
 * Delivers the parsed [DeviceInvitationResponse] to the emitter and maps failures to [PlatformHTTPRequestException].
 */
public final class DeviceInvitationCallback implements Callback {
    public final SingleEmitter emitter;
    public final Gson gson;

    public DeviceInvitationCallback(final SingleEmitter emitter, final Gson gson) {
        this.emitter = emitter;
        this.gson = gson;
    }

    @Override
    public final void onFailure( final Call call, final IOException e) {
        // If isCallCanceled returns true, nothing is emitted for this failure.
        if (!CallChecks.isCallCanceled(call, "call", e, "e")) {
            // With no response, -1 is passed as the status; String.valueOf turns a null message
            // into the text "null".
            emitter.onError(new PlatformHTTPRequestException(String.valueOf(e.getMessage()), -1, 1002, e));
        }
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public final void onResponse(final Call call, final Response response) {
        if (ResponseChecks.isResponseSuccessful(call, "call", response, "response")) {
            final Gson gson = this.gson;
            try {
                final Object result = ResponseKt.parse(response, gson, DeviceInvitationResponse.class);
                // Array results skip the property check and are emitted as they are.
                if (result instanceof Object[]){
                    emitter.onSuccess(result);
                    return;
                }

                // Every non-nullable property of the parsed response must have a value
                final ArrayList<KProperty1<?, ?>> requiredProperties = new ArrayList<>();
                // Only properties declared on the runtime class itself count; a null result throws
                // at getClass and ends in the 1001 catch.
                for (final Object property : KClasses.getDeclaredMemberProperties(Reflection.getOrCreateKotlinClass(result.getClass()))) {
                    if (!((KProperty1<?, ?>) property).getReturnType().isMarkedNullable()) {
                        requiredProperties.add((KProperty1<?, ?>) property);
                    }
                }
                for (final KProperty1<?, ?> property : requiredProperties) {
                    // The first null ends the check with a 1000 error, and the return keeps
                    // onSuccess from also firing.
                    if (property.getGetter().call(result) == null) {
                        emitter.onError(new PlatformHTTPRequestException("Response did not contain all required data", response.code(), 1000, null));
                        return;
                    }
                }
                emitter.onSuccess(result);
            } catch (final Exception e) {
                // Exceptions from parsing or the reflective getters keep the real status, e.g. 200
                // with a malformed body.
                emitter.onError(new PlatformHTTPRequestException(String.valueOf(e.getMessage()), response.code(), 1001, e));
            }
        } else {
            emitter.onError(CallKt.parseErrorResponse(response, gson));
        }
    }
}
