/*
 * Stand-in for the Espressif provisioning library's WiFiScanListener, which no Maven registry
 * serves. Only the members this project implements are here.
 */
package com.espressif.provisioning.listeners;

import com.espressif.provisioning.WiFiAccessPoint;

import java.util.ArrayList;

public interface WiFiScanListener {
    void onWifiListReceived(ArrayList<WiFiAccessPoint> wifiList);

    void onWiFiScanFailed(Exception e);
}
