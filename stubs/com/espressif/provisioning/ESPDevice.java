/*
 * Stand-in for the Espressif provisioning library's ESPDevice (com.espressif.provisioning), which no
 * Maven registry serves. Only the members this project calls are here. There is no BLE or SoftAP
 * transport here: a connect reports a failed connection on the EventBus, and each session call
 * reports a failure to its listener.
 */
package com.espressif.provisioning;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.espressif.provisioning.listeners.ProvisionListener;
import com.espressif.provisioning.listeners.ResponseListener;
import com.espressif.provisioning.listeners.WiFiScanListener;

import org.greenrobot.eventbus.EventBus;

public final class ESPDevice {

    static final String NO_TRANSPORT = "Espressif provisioning transport not available";

    private final Context context;
    private final ESPConstants.TransportType transportType;
    private final ESPConstants.SecurityType securityType;
    private BluetoothDevice bluetoothDevice;
    private WiFiAccessPoint wifiDevice;

    public ESPDevice(Context context, ESPConstants.TransportType transportType, ESPConstants.SecurityType securityType) {
        this.context = context;
        this.transportType = transportType;
        this.securityType = securityType;
    }

    public ESPConstants.TransportType getTransportType() {
        return transportType;
    }

    public BluetoothDevice getBluetoothDevice() {
        return bluetoothDevice;
    }

    public void setBluetoothDevice(BluetoothDevice bluetoothDevice) {
        this.bluetoothDevice = bluetoothDevice;
    }

    public WiFiAccessPoint getWifiDevice() {
        return wifiDevice;
    }

    public void setWifiDevice(WiFiAccessPoint wifiDevice) {
        this.wifiDevice = wifiDevice;
    }

    public void connectBLEDevice(BluetoothDevice bluetoothDevice, String primaryServiceUuid) {
        this.bluetoothDevice = bluetoothDevice;
        EventBus.getDefault().post(new DeviceConnectionEvent(ESPConstants.EVENT_DEVICE_CONNECTION_FAILED));
    }

    public void connectWiFiDevice(String ssid, String password) {
        EventBus.getDefault().post(new DeviceConnectionEvent(ESPConstants.EVENT_DEVICE_CONNECTION_FAILED));
    }

    public void disconnectDevice() {
        EventBus.getDefault().post(new DeviceConnectionEvent(ESPConstants.EVENT_DEVICE_DISCONNECTED));
    }

    public void scanNetworks(WiFiScanListener listener) {
        listener.onWiFiScanFailed(new RuntimeException(NO_TRANSPORT));
    }

    public void provision(String ssid, String passphrase, ProvisionListener listener) {
        listener.createSessionFailed(new RuntimeException(NO_TRANSPORT));
    }

    public void sendDataToCustomEndPoint(String path, byte[] data, ResponseListener listener) {
        listener.onFailure(new RuntimeException(NO_TRANSPORT));
    }
}
