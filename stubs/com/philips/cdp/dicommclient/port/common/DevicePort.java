package com.philips.cdp.dicommclient.port.common;

import com.philips.cdp.dicommclient.port.DICommPort;

import unnamed.DiCommRequests;

/**
 * Stand-in for the maker's DiComm client SDK (not served): the appliance's "device" port (product
 * 0): its name, type, model and software version; renaming the device writes "name".
 */
public class DevicePort extends DICommPort<DevicePortProperties> {

    public DevicePort(DiCommRequests requests) {
        super(requests);
    }

    public void setDeviceName(String name) {
        putProperties("name", name);
    }

    @Override
    public String getDICommPortName() {
        return "device";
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
    public Class<DevicePortProperties> getPortPropertiesClass() {
        return DevicePortProperties.class;
    }
}
