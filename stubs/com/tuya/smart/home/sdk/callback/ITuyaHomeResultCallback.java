/* Stand-in for the Tuya Smart Home SDK (not served by any public registry): only the members this app calls. */
package com.tuya.smart.home.sdk.callback;

import com.tuya.smart.home.sdk.bean.HomeBean;

public interface ITuyaHomeResultCallback {
    void onSuccess(HomeBean home);
    void onError(String code, String error);
}
