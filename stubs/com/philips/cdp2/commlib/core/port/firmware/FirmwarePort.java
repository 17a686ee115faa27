package com.philips.cdp2.commlib.core.port.firmware;

import com.philips.cdp.dicommclient.port.DICommPort;

import unnamed.DiCommRequests;

/**
 * Stand-in for the maker's DiComm client SDK (not served): the appliance's "firmware" port
 * (product 0).
 */
public class FirmwarePort extends DICommPort<FirmwarePortProperties> {

    public FirmwarePort(DiCommRequests requests) {
        super(requests);
    }

    @Override
    public String getDICommPortName() {
        return "firmware";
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
    public Class<FirmwarePortProperties> getPortPropertiesClass() {
        return FirmwarePortProperties.class;
    }
}
