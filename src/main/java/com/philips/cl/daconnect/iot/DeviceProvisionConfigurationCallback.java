/*
 * Feeds an OkHttp callback into an RxJava SingleEmitter for a request whose successful body is
 * parsed as DeviceProvisionConfigurationResponse. After parsing, every non-nullable Kotlin
 * property declared on the result's class is read reflectively, and a null there fails the
 * request. Outcomes are PlatformHTTPRequestException codes 1002 (transport), 1001 (exception while
 * parsing or inspecting) and 1000 (missing required value), or the error CallKt.parseErrorResponse
 * builds. At most one terminal event is emitted.
 */
package com.philips.cl.daconnect.iot;

import com.google.gson.Gson;
import com.philips.cl.daconnect.CallChecks;
import com.philips.cl.daconnect.ResponseChecks;
import com.philips.cl.daconnect.core.error.PlatformHTTPRequestException;
import com.philips.cl.daconnect.extensions.CallKt;
import com.philips.cl.daconnect.extensions.ResponseKt;
import com.philips.cl.daconnect.iot.response.DeviceProvisionConfigurationResponse;

import io.reactivex.rxjava3.core.SingleEmitter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.reflect.KClass;
import kotlin.reflect.KProperty;
import kotlin.reflect.KProperty1;
import kotlin.reflect.full.KClasses;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import kotlin.jvm.JvmClassMappingKt;

public final class DeviceProvisionConfigurationCallback implements Callback {
    public final SingleEmitter emitter;
    public final Gson gson;

    public DeviceProvisionConfigurationCallback(SingleEmitter emitter, Gson gson) {
        this.emitter = emitter;
        this.gson = gson;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // Status -1 marks the absence of any HTTP response. Failures the cancel check recognizes
        // produce no event at all.
        if (!CallChecks.isCallCanceled(call, "call", e, "e")) {
            this.emitter.onError(new PlatformHTTPRequestException(String.valueOf(e.getMessage()), -1, 1002, e));
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (ResponseChecks.isResponseSuccessful(call, "call", response, "response")) {
            Gson gson = this.gson;
            try {
                Object provisionConfigurationResponse = ResponseKt.parse(response, gson, DeviceProvisionConfigurationResponse.class);
                // Arrays are passed on without checking their properties
                if (provisionConfigurationResponse instanceof Object[]) {
                    this.emitter.onSuccess(provisionConfigurationResponse);
                    return;
                }
                // The requested class is not an array type, so its instances are inspected here. A
                // null parse result throws NullPointerException on getClass and becomes code 1001.
                KClass typeClass = JvmClassMappingKt.getKotlinClass(provisionConfigurationResponse.getClass());
                Iterable declaredMemberProperties = KClasses.getDeclaredMemberProperties(typeClass);
                Collection nonNullableProperties = new ArrayList();
                for (Object element : declaredMemberProperties) {
                    KProperty property = (KProperty1) element;
                    // The filter keeps only properties whose type lacks the nullable marker. For
                    // example, endpoint: String is kept and region: String? is dropped.
                    if (!property.getReturnType().isMarkedNullable()) {
                        nonNullableProperties.add(element);
                    }
                }
                List<KProperty1> requiredProperties = (List) nonNullableProperties;
                if (!requiredProperties.isEmpty()) {
                    for (KProperty1 requiredPropery : requiredProperties) {
                        // Any kept property reading null, possible when deserialization left the
                        // field unset, emits code 1000 with the HTTP status and ends the callback.
                        if (requiredPropery.getGetter().call(provisionConfigurationResponse) == null) {
                            this.emitter.onError(new PlatformHTTPRequestException("Response did not contain all required data", response.code(), 1000, null));
                            return;
                        }
                    }
                }
                this.emitter.onSuccess(provisionConfigurationResponse);
                return;
            } catch (Exception e) {
                // Keeps the real HTTP status so these errors differ from transport failures, which
                // use -1.
                this.emitter.onError(new PlatformHTTPRequestException(String.valueOf(e.getMessage()), response.code(), 1001, e));
                return;
            }
        }
        // Only unsuccessful responses get here.
        this.emitter.onError(CallKt.parseErrorResponse(response, this.gson));
    }
}
