package com.philips.cdp.dicommclient.port.common;

import com.philips.cdp.dicommclient.port.DICommPort;

import unnamed.DiCommRequests;

/**
 * Stand-in for the maker's DiComm client SDK (not served): the appliance's "wifi" port (product 0).
 */
public class WifiPort extends DICommPort<WifiPortProperties> {

    public WifiPort(DiCommRequests requests) {
        super(requests);
    }

    @Override
    public String getDICommPortName() {
        return "wifi";
    }

    @Override
    public int getDICommProductId() {
        return 0;
    }

    @Override
    public boolean supportsSubscription() {
        return false;
    }

    @Override
    public Class<WifiPortProperties> getPortPropertiesClass() {
        return WifiPortProperties.class;
    }
}
