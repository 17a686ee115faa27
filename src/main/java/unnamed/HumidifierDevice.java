/*
 * Adds no behaviour of its own; the node, connection context and device config go straight to
 * AirPurifierControl.
 */
package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

/**
 * A DiComm appliance of the AC12 series (DeviceFactory picks it by model id), controlled through
 * the air port like the other DiComm purifiers.
 */
public class HumidifierDevice extends AirPurifierControl {
    public HumidifierDevice(NetworkNode node, ConnectionContext connectionContext, DeviceInfo3 deviceConfig) {
        super(node, connectionContext, deviceConfig);
    }
}
