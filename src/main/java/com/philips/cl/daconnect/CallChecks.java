/*
 * Reports whether an OkHttp call was canceled; only the call argument affects the result.
 */
package com.philips.cl.daconnect;

import java.io.IOException;

import okhttp3.Call;

public final class CallChecks {
    public static boolean isCallCanceled(Call call, String callName, IOException e, String errorName) {
        return call.isCanceled();
    }
}
