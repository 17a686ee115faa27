/*
 * Adds no behaviour of its own: the constructor passes the network node, connection context and
 * device info to AirVibeDevice.
 */
package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

public class NetworkNodeRequest extends AirVibeDevice {

    public NetworkNodeRequest(NetworkNode networkNode, ConnectionContext connectionContext, DeviceInfo3 deviceInfo3) {
        super(networkNode, connectionContext, deviceInfo3);
    }
}
