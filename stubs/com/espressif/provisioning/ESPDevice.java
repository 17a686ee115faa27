/*
 * Stand-in for the Espressif provisioning library's ESPDevice (com.espressif.provisioning), which no
 * Maven registry serves. Only the members this project calls are here. It does for the app what
 * the library does over BLE, with the appliance in pairing mode at the device's BLE address
 * (standin.dable.DaBleStandIn) on the other side: a connect reports on the EventBus once the link
 * is up (or that it failed when no appliance answers there), the custom endpoint hands the bytes
 * to the appliance and returns its answer, the network scan lists the home's access points, and
 * provisioning reports its steps: the config sent and applied, then success, or the appliance's
 * failure (a wrong password, an unknown network). SoftAP has no transport here.
 */
package com.espressif.provisioning;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.espressif.provisioning.listeners.ProvisionListener;
import com.espressif.provisioning.listeners.ResponseListener;
import com.espressif.provisioning.listeners.WiFiScanListener;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import standin.dable.DaBleStandIn;
import standin.softap.HomeWifi;

public final class ESPDevice {

    static final String NO_TRANSPORT = "Espressif provisioning transport not available";
    /** How long the BLE link takes to come up, as a real connect does after the call returns. */
    static final long CONNECT_MS = 200;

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
        // The outcome is fixed when the call is made, from whether an appliance answers at the
        // address, and primaryServiceUuid is ignored. The library learns both from the GATT
        // connection instead.
        short event = appliance() == null ? ESPConstants.EVENT_DEVICE_CONNECTION_FAILED : ESPConstants.EVENT_DEVICE_CONNECTED;
        Thread link = new Thread(() -> {
            try {
                Thread.sleep(CONNECT_MS);
            } catch (InterruptedException e) {
                // An interrupt during the wait drops the event, so no outcome is posted at all.
                return;
            }
            EventBus.getDefault().post(new DeviceConnectionEvent(event));
        }, "esp-ble-connect");
        link.setDaemon(true);
        link.start();
    }

    /** The appliance at the connected BLE address, or null. */
    private DaBleStandIn.Device appliance() {
        return transportType == ESPConstants.TransportType.TRANSPORT_BLE && bluetoothDevice != null
                ? DaBleStandIn.start().device(bluetoothDevice.getAddress()) : null;
    }

    public void connectWiFiDevice(String ssid, String password) {
        // Unlike the library, which joins the device's SoftAP, this ignores ssid and password and
        // posts a failure at once on the caller's thread.
        EventBus.getDefault().post(new DeviceConnectionEvent(ESPConstants.EVENT_DEVICE_CONNECTION_FAILED));
    }

    public void disconnectDevice() {
        EventBus.getDefault().post(new DeviceConnectionEvent(ESPConstants.EVENT_DEVICE_DISCONNECTED));
    }

    public void scanNetworks(WiFiScanListener listener) {
        if (appliance() == null) {
            listener.onWiFiScanFailed(new RuntimeException(NO_TRANSPORT));
            return;
        }
        ArrayList<WiFiAccessPoint> list = new ArrayList<>();
        // Signal strengths are made up: -40 for the first network and 20 lower for each one after,
        // so -60 for the second. Every entry gets security 3.
        int rssi = -40;
        for (String name : HomeWifi.NETWORKS.keySet()) {
            WiFiAccessPoint point = new WiFiAccessPoint();
            point.setWifiName(name);
            point.setRssi(rssi);
            point.setSecurity(3);
            list.add(point);
            rssi -= 20;
        }
        listener.onWifiListReceived(list);
    }

    public void provision(String ssid, String passphrase, ProvisionListener listener) {
        DaBleStandIn.Device appliance = appliance();
        if (appliance == null) {
            listener.createSessionFailed(new RuntimeException(NO_TRANSPORT));
            return;
        }
        // Sent and applied are both reported before the join is tried, so they come even when it
        // fails. wifiConfigFailed, wifiConfigApplyFailed and onProvisioningFailed are never
        // called.
        listener.wifiConfigSent();
        listener.wifiConfigApplied();
        Boolean joined = appliance.join(ssid, passphrase);
        if (joined == null) {
            listener.provisioningFailedFromDevice(ESPConstants.ProvisionFailureReason.NETWORK_NOT_FOUND);
        } else if (!joined) {
            listener.provisioningFailedFromDevice(ESPConstants.ProvisionFailureReason.AUTH_FAILED);
        } else {
            listener.deviceProvisioningSuccess();
        }
    }

    public void sendDataToCustomEndPoint(String path, byte[] data, ResponseListener listener) {
        DaBleStandIn.Device appliance = appliance();
        // Only the "da-iot-service" endpoint is served, and any other path fails. The answer
        // arrives on the caller's thread before the method returns.
        if (appliance == null || !"da-iot-service".equals(path)) {
            listener.onFailure(new RuntimeException(NO_TRANSPORT));
            return;
        }
        listener.onSuccess(appliance.onData(data));
    }
}
