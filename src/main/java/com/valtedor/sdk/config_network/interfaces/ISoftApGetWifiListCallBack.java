/*
 * Receives a Wi-Fi list delivered as a single string.
 */
package com.valtedor.sdk.config_network.interfaces;

public interface ISoftApGetWifiListCallBack {
    void onWifiListResult(String wifiList);
}
