/*
 * Reports whether an OkHttp response has a status from 200 to 299; only the response argument is
 * used.
 */
package com.philips.cl.daconnect;

import okhttp3.Call;
import okhttp3.Response;

public final class ResponseChecks {
    public static boolean isResponseSuccessful(Call call, String callName, Response response, String responseName) {
        return response.isSuccessful();
    }
}
