/*
 * Passes the node, connection context and device config straight to the generic device and adds
 * nothing, so only its type tells it apart from other generic devices.
 */
package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

/**
 * A DiComm purifier of the AC3259 series (DeviceFactory picks it by model id). It has no
 * behaviour of its own beyond the generic DiComm purifier's.
 */
public class SmallPurifierDevice extends GenericDevice {
    public SmallPurifierDevice(NetworkNode node, ConnectionContext connectionContext, DeviceInfo3 deviceConfig) {
        super(node, connectionContext, deviceConfig);
    }
}
