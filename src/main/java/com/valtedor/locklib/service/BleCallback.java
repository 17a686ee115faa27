/*
 * Generic callback that delivers a device list of caller-chosen type T, or a failure Code.
 */
package com.valtedor.locklib.service;

import com.valtedor.locklib.utils.Code;

public interface BleCallback <T>{

    void onDeviceList(T list);

    void onFail(Code type);
}
