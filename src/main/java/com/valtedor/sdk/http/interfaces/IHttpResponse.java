/*
 * Splits an HTTP outcome into success JSON, server-failure JSON, or a transport code and message.
 */
package com.valtedor.sdk.http.interfaces;

import org.json.JSONObject;

public interface IHttpResponse {

    void onSuccess(JSONObject object);

    void onServerFail(JSONObject object);

    void onHttpFail(int code, String message);
}
