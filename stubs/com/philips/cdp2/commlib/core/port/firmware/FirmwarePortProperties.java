package com.philips.cdp2.commlib.core.port.firmware;

import com.philips.cdp2.commlib.core.port.PortProperties;

/**
 * Stand-in for the maker's DiComm client SDK (not served): the "firmware" port's values read from
 * its JSON; the app reads the version.
 */
public class FirmwarePortProperties implements PortProperties {
    private String version;

    public String getVersion() {
        return version;
    }
}
