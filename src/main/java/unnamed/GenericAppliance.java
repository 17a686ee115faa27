/*
 * A purifier appliance that adds nothing of its own; all of its behaviour comes from
 * BasePurifierAppliance.
 */
package unnamed;

import com.philips.cl.daconnect.IoTConnect;

/**
 * Purifier for a model name PdaClient does not match. It uses the defaults of BasePurifierAppliance.
 */
public final class GenericAppliance extends BasePurifierAppliance {

    public GenericAppliance(DeviceHolder applianceInfo, IoTConnect connect, DeviceInfo3 deviceStatus) {
        super(applianceInfo, connect, deviceStatus);
    }
}
