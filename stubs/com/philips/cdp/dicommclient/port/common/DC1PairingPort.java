package com.philips.cdp.dicommclient.port.common;

import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp2.commlib.core.port.PortProperties;

import unnamed.DiCommRequests;

/**
 * Stand-in for the maker's DiComm client SDK (not served): the appliance's "pairing" port
 * (product 0). The app only adds it to the appliance; it keeps no typed values.
 */
public class DC1PairingPort<P extends PortProperties> extends DICommPort<P> {

    public DC1PairingPort(DiCommRequests requests) {
        super(requests);
    }

    @Override
    public String getDICommPortName() {
        return "pairing";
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
    public Class<P> getPortPropertiesClass() {
        return null;
    }
}
