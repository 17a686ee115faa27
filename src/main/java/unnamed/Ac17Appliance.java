/*
 * Declares no members of its own; construction hands holder, connection and status directly to
 * BasePurifierAppliance.
 */
package unnamed;

import com.philips.cl.daconnect.IoTConnect;

/**
 * Model AC17 purifier; PdaClient builds it for model names containing "AC17". It uses the defaults of BasePurifierAppliance.
 */
public final class Ac17Appliance extends BasePurifierAppliance {

    public Ac17Appliance(DeviceHolder applianceInfo, IoTConnect connect, DeviceInfo3 deviceStatus) {
        super(applianceInfo, connect, deviceStatus);
    }
}
