package com.philips.cdp.dicommclient.port.common;

import com.philips.cdp2.commlib.core.port.PortProperties;

/**
 * Stand-in for the maker's DiComm client SDK (not served): the "wifi" port's values read from its
 * JSON; the app reads the MAC address.
 */
public class WifiPortProperties implements PortProperties {
    private String macaddress;

    public String getMacaddress() {
        return macaddress;
    }
}
