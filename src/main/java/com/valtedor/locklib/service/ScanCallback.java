/*
 * Reports a scan outcome: the found device list on success, or a failure Code.
 */
package com.valtedor.locklib.service;

import com.valtedor.locklib.entity.DiscoveredBluetoothDevice;
import com.valtedor.locklib.utils.Code;

import java.util.List;

public interface ScanCallback {

    void onSuccess(List<DiscoveredBluetoothDevice> list);
    void onFail(Code type);
}
