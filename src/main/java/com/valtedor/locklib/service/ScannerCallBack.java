/*
 * Scanner listener with three outcomes: one found device, a batch of devices, or an error Code.
 */
package com.valtedor.locklib.service;

import com.valtedor.locklib.entity.DiscoveredBluetoothDevice;
import com.valtedor.locklib.utils.Code;

import java.util.List;

public interface ScannerCallBack {
    void callDevice(DiscoveredBluetoothDevice device);

    public void callDevices(List<DiscoveredBluetoothDevice> devices);

    void onErro(Code type);
}
