/* Stand-in for the Tuya Smart Home SDK (not served by any public registry): only the members this app calls. */
package com.tuya.smart.sdk.api;

public interface ITuyaDataCallback<T> {
    void onSuccess(T result);
    void onError(String code, String error);
}
