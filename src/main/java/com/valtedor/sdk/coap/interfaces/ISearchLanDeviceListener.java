/*
 * Receives the LAN devices found by a search, as FoundDeviceInfoBean values keyed by String.
 */
package com.valtedor.sdk.coap.interfaces;

import com.valtedor.sdk.bean.coap.FoundDeviceInfoBean;

import java.util.Map;

public interface ISearchLanDeviceListener {
    void onSearchDeviceList(Map<String, FoundDeviceInfoBean> foundDeviceList);
}
