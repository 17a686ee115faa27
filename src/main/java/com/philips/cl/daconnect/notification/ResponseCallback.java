/*
 * Completes a SingleEmitter from an OkHttp callback. Transport failures and unsuccessful responses
 * become errors. A successful body is parsed with Gson as DeviceNotificationConfigResponse,
 * checked by Kotlin reflection so that each non-nullable declared property holds a value, and then
 * emitted. Error codes separate the cases: 1002 for a transport failure with status -1, 1000 for
 * missing required data and 1001 for a parse or reflection exception. The last two carry the HTTP
 * status.
 */
package com.philips.cl.daconnect.notification;

import com.google.gson.Gson;
import com.philips.cl.daconnect.CallChecks;
import com.philips.cl.daconnect.ResponseChecks;
import com.philips.cl.daconnect.core.error.PlatformHTTPRequestException;
import com.philips.cl.daconnect.extensions.CallKt;
import com.philips.cl.daconnect.extensions.ResponseKt;
import com.philips.cl.daconnect.notification.responses.DeviceNotificationConfigResponse;

import io.reactivex.rxjava3.core.SingleEmitter;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.reflect.KProperty1;
import kotlin.reflect.full.KClasses;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import kotlin.jvm.JvmClassMappingKt;

public final class ResponseCallback implements Callback {

    public final SingleEmitter emitter;

    public final Gson gson;

    public ResponseCallback(SingleEmitter emitter, Gson gson) {
        this.emitter = emitter;
        this.gson = gson;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // A failure caused by cancelling the call is not reported, because the subscriber has
        // already disposed.
        if (!CallChecks.isCallCanceled(call, "call", e, "e")) {
            this.emitter.onError(new PlatformHTTPRequestException(String.valueOf(e.getMessage()), -1, 1002, e));
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (ResponseChecks.isResponseSuccessful(call, "call", response, "response")) {
            try {
                Object parsedResponse = ResponseKt.parse(response, this.gson, DeviceNotificationConfigResponse.class);
                // An array result is emitted as it is, without the property check.
                if (parsedResponse instanceof Object[]) {
                    this.emitter.onSuccess(parsedResponse);
                    return;
                }

                // Every non-nullable property of the parsed response must have a value
                Iterable properties = KClasses.getDeclaredMemberProperties(JvmClassMappingKt.getKotlinClass(parsedResponse.getClass()));
                ArrayList requiredProperties = new ArrayList<>();
                for (Object property : properties) {
                    // Gson fills fields by reflection, so a property Kotlin declares non-null can
                    // still be null after parsing. Only those properties are collected for the
                    // check.
                    if (!((KProperty1) property).getReturnType().isMarkedNullable()) {
                        requiredProperties.add(property);
                    }
                }

                if (!requiredProperties.isEmpty()) {
                    for (Object property : requiredProperties) {
                        // The first non-nullable property whose getter returns null ends the check
                        // with error 1000 and the HTTP status.
                        if (((KProperty1) property).getGetter().call(parsedResponse) == null) {
                            this.emitter.onError(new PlatformHTTPRequestException("Response did not contain all required data", response.code(), 1000, null));
                            return;
                        }
                    }
                }

                this.emitter.onSuccess(parsedResponse);
                return;
            } catch (Exception e) {
                this.emitter.onError(new PlatformHTTPRequestException(String.valueOf(e.getMessage()), response.code(), 1001, e));
                return;
            }
        }
        // Reached only for unsuccessful responses. The error body is turned into the emitted
        // exception by parseErrorResponse.
        this.emitter.onError(CallKt.parseErrorResponse(response, this.gson));
    }
}
