/*
 * Defines a BLE link: connect to a discovered device with a callback, observe connection state as
 * LiveData, send data or log data with a callback, disconnect, and read an int MTU size.
 */
package com.valtedor.locklib.service;

import androidx.lifecycle.MutableLiveData;

import no.nordicsemi.android.ble.data.Data;
import com.valtedor.locklib.entity.DiscoveredBluetoothDevice;

import unnamed.BleCallbackA;
import com.valtedor.android.ble.livedata.ConnectionState;

public interface IBle {

    void connect(DiscoveredBluetoothDevice device, BleCallback<String> callBack);

    MutableLiveData<ConnectionState> getmConnectionState();

    void sendData(Data data, BleCallbackA callBack);

    void sendLogData(Data data, BleCallbackA callBack);

    void disconnect();

    int getmtusize();
}
