/*
 * Defines the AC86 purifier type by passing the node, connection context and configuration
 * straight to AirPurifierControl, adding no behaviour of its own.
 */
package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

/**
 * A DiComm purifier of the AC86 series (DeviceFactory picks it by model id). Its detail control is
 * the comfort layout AirPurifierControl already gives.
 */
public class ComfortPurifierDevice extends AirPurifierControl {
    public ComfortPurifierDevice(NetworkNode node, ConnectionContext connectionContext, DeviceInfo3 deviceConfig) {
        super(node, connectionContext, deviceConfig);
    }
}
