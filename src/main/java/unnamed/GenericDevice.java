/*
 * Adds no behaviour to AirPurifierControl; the constructor passes the node, connection context and
 * config straight up.
 */
package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

/**
 * The generic DiComm purifier: DeviceFactory's choice for a model id with no model of its own.
 * It has the air, filter and user-info ports and the IAI and PM2.5 readings of AirPurifierControl.
 */
public class GenericDevice extends AirPurifierControl {
    public GenericDevice(NetworkNode node, ConnectionContext connectionContext, DeviceInfo3 deviceConfig) {
        super(node, connectionContext, deviceConfig);
    }
}
