/*
 * Returns a success flag with the list as one string, or a failure Code.
 */
package com.valtedor.locklib.service;

import com.valtedor.locklib.utils.Code;

public interface WifiListCallBack {
    public void onWifiListResult(boolean succeed, String wifiList);
    public void onFail(Code type);

}
