/* Stand-in for the Tuya Smart Home SDK (not served by any public registry): only the members this app calls. */
package com.tuya.smart.android.ble.api;

import com.tuya.smart.sdk.bean.DeviceBean;

public interface ITuyaBleConfigListener {
    void onSuccess(DeviceBean bean);
    void onFail(String code, String msg, Object handle);
}
