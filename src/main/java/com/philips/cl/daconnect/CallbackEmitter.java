/*
 * Turns the asynchronous outcome of an OkHttp call into one signal on a Single. Transport failures
 * become PlatformHTTPRequestException with status -1 and code 1002, except when CallChecks reports
 * the call canceled. Successful responses are parsed into a DeviceShadowDocument with Gson and
 * checked by Kotlin reflection for null non-nullable properties. Other responses go through
 * CallKt.parseErrorResponse.
 */
package com.philips.cl.daconnect;

import com.google.gson.Gson;
import com.philips.cl.daconnect.core.error.PlatformHTTPRequestException;
import com.philips.cl.daconnect.device_control.model.internal.DeviceShadowDocument;
import com.philips.cl.daconnect.extensions.CallKt;
import com.philips.cl.daconnect.extensions.ResponseKt;

import io.reactivex.rxjava3.core.SingleEmitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import kotlin.reflect.KProperty1;
import kotlin.reflect.full.KClasses;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import kotlin.jvm.JvmClassMappingKt;

public final class CallbackEmitter implements Callback {

    public final SingleEmitter emitter;

    public final Gson gson;

    public CallbackEmitter(SingleEmitter singleEmitter, Gson gson) {
        this.emitter = singleEmitter;
        this.gson = gson;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // For a canceled call the emitter gets no signal from this callback.
        if (CallChecks.isCallCanceled(call, "call", e, "e")) {
            return;
        }
        SingleEmitter singleEmitter = this.emitter;
        // String.valueOf turns a null message into the text "null" instead of throwing.
        String message = String.valueOf(e.getMessage());
        singleEmitter.onError(new PlatformHTTPRequestException(message, -1, 1002, e));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (ResponseChecks.isResponseSuccessful(call, "call", response, "response")) {
            Gson gson = this.gson;
            SingleEmitter singleEmitter = this.emitter;
            try {
                Object shadowDocument = ResponseKt.parse(response, gson, DeviceShadowDocument.class);
                // An array result is emitted without the null check below.
                if (shadowDocument instanceof Object[]) {
                    singleEmitter.onSuccess(shadowDocument);
                    return;
                }
                // Every non-nullable property of the parsed object must have been filled in
                ArrayList nonNullableProperties = new ArrayList();
                // getDeclaredMemberProperties lists only properties declared on the runtime class
                // itself, not inherited ones.
                for (Object property : KClasses.getDeclaredMemberProperties(JvmClassMappingKt.getKotlinClass(shadowDocument.getClass()))) {
                    if (!((KProperty1) property).getReturnType().isMarkedNullable()) {
                        nonNullableProperties.add(property);
                    }
                }
                if (!nonNullableProperties.isEmpty()) {
                    Iterator it = nonNullableProperties.iterator();
                    while (it.hasNext()) {
                        // Gson sets fields without Kotlin's null checks, so a JSON key missing
                        // from the body shows up here as null; the first such property fails the
                        // response with code 1000 and the HTTP status.
                        if (((KProperty1) it.next()).getGetter().call(shadowDocument) == null) {
                            singleEmitter.onError(new PlatformHTTPRequestException("Response did not contain all required data", response.code(), 1000, null));
                            return;
                        }
                    }
                }
                singleEmitter.onSuccess(shadowDocument);
                return;
            } catch (Exception e) {
                // Parsing or reflection errors become code 1001, keeping the HTTP status and the
                // cause.
                singleEmitter.onError(new PlatformHTTPRequestException(String.valueOf(e.getMessage()), response.code(), 1001, e));
                return;
            }
        }
        this.emitter.onError(CallKt.parseErrorResponse(response, this.gson));
    }
}
