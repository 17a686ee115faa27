/*
 * Adds no behaviour; its constructor passes the holder, connection and status unchanged to
 * BasePurifierAppliance.
 */
package unnamed;

import com.philips.cl.daconnect.IoTConnect;

/**
 * Model AC0650 purifier; PdaClient builds it for model names containing "AC0650". It uses the defaults of BasePurifierAppliance.
 */
public final class Ac0650Appliance extends BasePurifierAppliance {

    public Ac0650Appliance(DeviceHolder applianceInfo, IoTConnect connect, DeviceInfo3 deviceStatus) {
        super(applianceInfo, connect, deviceStatus);
    }
}
