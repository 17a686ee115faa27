/*
 * Joins scanning and connecting behind one interface: gets the scanner, scans by a UUID string or
 * for all devices, connects through a BleCallback or a ConnectCallback, writes raw or JSON bytes,
 * and drives a separate CLI channel with its own receiver, listener and write.
 */
package com.valtedor.locklib.service;

import com.valtedor.locklib.entity.DiscoveredBluetoothDevice;

import unnamed.BleCallbackA;

public interface IViewMode {

    IScanner getScannerImpl();

    void connect(DiscoveredBluetoothDevice bean, BleCallback<String> callback);

    void disconnect();

    void write(byte[] bytes, BleCallbackA callback);

    void initCliReceiver();

    void addCliListener(LogCallback listener);

    void scan(String UUID,ScannerCallBack callBack);

    void scanAll(ScannerCallBack callBack);

    boolean bluetoothEnabled();

    void stopScan();

    void setOutTimes(long outTime);

    void writejson(byte[] bytes, ConnectCallback callback);

    void startConnect(DiscoveredBluetoothDevice bean, ConnectCallback callback);

    void startConnectCli(DiscoveredBluetoothDevice bean, ConnectCallback callback);

    void writeCli(byte[] bytes);

}
