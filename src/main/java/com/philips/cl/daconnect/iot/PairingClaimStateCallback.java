/*
 * Resolves a Single from one asynchronous OkHttp call whose body is a single
 * PairingClaimStateResponse. onFailure covers requests without a reply and onResponse covers
 * replies. A successful reply is parsed with the given Gson and, if it is not an array, checked by
 * Kotlin reflection for null non-nullable properties before it is emitted. Each path that is not
 * cancelled hands a value or a PlatformHTTPRequestException to the emitter.
 */
package com.philips.cl.daconnect.iot;

import com.google.gson.Gson;
import com.philips.cl.daconnect.CallChecks;
import com.philips.cl.daconnect.ResponseChecks;
import com.philips.cl.daconnect.core.error.PlatformHTTPRequestException;
import com.philips.cl.daconnect.extensions.CallKt;
import com.philips.cl.daconnect.extensions.ResponseKt;
import com.philips.cl.daconnect.iot.response.PairingClaimStateResponse;

import io.reactivex.rxjava3.core.SingleEmitter;

import java.io.IOException;
import java.util.ArrayList;

import kotlin.reflect.KProperty1;
import kotlin.reflect.full.KClasses;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import kotlin.jvm.JvmClassMappingKt;

public final class PairingClaimStateCallback implements Callback {
    public final SingleEmitter emitter;
    public final Gson gson;

    public PairingClaimStateCallback(SingleEmitter emitter, Gson gson) {
        this.emitter = emitter;
        this.gson = gson;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // Requests cancelled through PairingClaimStateCancel arrive here too; when the check
        // reports cancellation nothing is emitted.
        if (CallChecks.isCallCanceled(call, "call", e, "e")) return;

        // No HTTP status exists without a reply, hence -1; String.valueOf converts a null message
        // into the text "null".
        emitter.onError(new PlatformHTTPRequestException(String.valueOf(e.getMessage()), -1, 1002, e));
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (ResponseChecks.isResponseSuccessful(call, "call", response, "response")) {
            Gson gson = this.gson;

            try {
                // A single object, not an array, is requested here, so the required-property check
                // below is the branch that applies unless parse itself returns an array.
                Object responseObj = ResponseKt.parse(response, gson, PairingClaimStateResponse.class);

                if (responseObj instanceof Object[]) {
                    emitter.onSuccess(responseObj);
                } else {
                    // Non-nullable Kotlin properties must have a value after parsing
                    ArrayList requiredProps = new ArrayList<>();
                    for (Object prop : KClasses.getDeclaredMemberProperties(JvmClassMappingKt.getKotlinClass(responseObj.getClass()))) {
                        if (!((KProperty1) prop).getReturnType().isMarkedNullable()) {
                            requiredProps.add(prop);
                        }
                    }
                    boolean hasNullProps = false;
                    for (Object prop : requiredProps) {
                        // Calls each required getter in turn; one null is enough to stop the loop
                        // and fail the whole response.
                        if (((KProperty1) prop).getGetter().call(responseObj) == null) {
                            hasNullProps = true;
                            break;
                        }
                    }
                    if (hasNullProps) {
                        emitter.onError(new PlatformHTTPRequestException(
                                "Response did not contain all required data",
                                response.code(),
                                1000,
                                null
                        ));
                    } else {
                        emitter.onSuccess(responseObj);
                    }
                }
            } catch (Exception e) {
                // Exceptions from parsing, getKotlinClass or the getter calls all end here,
                // carrying the reply's status code.
                emitter.onError(new PlatformHTTPRequestException(String.valueOf(e.getMessage()), response.code(), 1001, e));
            }
        } else {
            emitter.onError(CallKt.parseErrorResponse(response, this.gson));
        }
    }
}
