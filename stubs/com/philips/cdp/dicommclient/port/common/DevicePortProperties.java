package com.philips.cdp.dicommclient.port.common;

import com.google.gson.annotations.SerializedName;
import com.philips.cdp2.commlib.core.port.PortProperties;

/**
 * Stand-in for the maker's DiComm client SDK (not served): the "device" port's values, read from
 * its JSON (name, type, modelid, swversion).
 */
public class DevicePortProperties implements PortProperties {
    private String name;
    private String type;
    private String modelid;
    @SerializedName("swversion")
    private String swVersion;

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getModelid() {
        return modelid;
    }

    public String getSwVersion() {
        return swVersion;
    }
}
