/*
 * Receives a connection id on success, a failure Code, or two kinds of string messages.
 */
package com.valtedor.locklib.service;

import com.valtedor.locklib.utils.Code;

public interface ConnectCallback {
    void onSuccess(String id);
    void onFail(Code type);
    void getWifiList(String ssid);
    void getPairSate(String cmd);
}
