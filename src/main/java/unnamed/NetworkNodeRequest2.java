/*
 * Subclass of AirVibeDevice that passes its network node, connection context and device info
 * unchanged to the parent constructor.
 */
package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

public class NetworkNodeRequest2 extends AirVibeDevice {

	public NetworkNodeRequest2(NetworkNode networkNode,
                               ConnectionContext connectionContext, DeviceInfo3 deviceInfo) {
		super(networkNode, connectionContext, deviceInfo);
	}

}
