package com.philips.cdp.dicommclient.port.common;

/**
 * Stand-in for the maker's DiComm client SDK (not served): one Wi-Fi network an appliance reports
 * seeing while it is being set up.
 */
public class WiFiNode {
    public String SSID;
    public int rssi;
}
