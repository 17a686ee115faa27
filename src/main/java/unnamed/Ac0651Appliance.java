/*
 * Only a distinct type: the constructor forwards holder, connection and status to
 * BasePurifierAppliance, which supplies all behaviour.
 */
package unnamed;

import com.philips.cl.daconnect.IoTConnect;

/**
 * Model AC0651 purifier; PdaClient builds it for model names containing "AC0651". It uses the defaults of BasePurifierAppliance.
 */
public final class Ac0651Appliance extends BasePurifierAppliance {

    public Ac0651Appliance(DeviceHolder applianceInfo, IoTConnect connect, DeviceInfo3 deviceStatus) {
        super(applianceInfo, connect, deviceStatus);
    }
}
