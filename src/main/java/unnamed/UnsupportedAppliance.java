/*
 * Keeps an appliance's NetworkNode, its DiCommRequests channel and its DICommPort list. Subclasses
 * decide remote, paired and connected status, while node connection, online and disconnected all
 * come from whether the node has an IP address.
 */
package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.DICommPortListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The base of every DiComm appliance: the network node it was found as, the request channel its
 * ports talk through, and its ports. The node counts as connected while it has an IP address on
 * the local network.
 */
public abstract class UnsupportedAppliance {
    public final NetworkNode networkNode;
    public final DiCommRequests communicationStrategy;
    /**
     * Only grows here; getPorts hands out this live list, so callers see later additions and can
     * change it.
     */
    private final List<DICommPort<?>> ports = new ArrayList<>();

    public UnsupportedAppliance(NetworkNode networkNode, DiCommRequests communicationStrategy) {
        this.networkNode = networkNode;
        this.communicationStrategy = communicationStrategy;
    }

    public abstract boolean isRemote();

    public abstract boolean isPaired();

    public abstract boolean isConnected();

    public NetworkNode getNetworkNode() {
        return networkNode;
    }

    public void addPort(DICommPort<?> port) {
        ports.add(port);
    }

    public List<DICommPort<?>> getPorts() {
        return ports;
    }

    /**
     * Registers on the ports present now; a port added later starts without this listener, so
     * ports should be added first.
     */
    public void addPortListener(DICommPortListener listener) {
        for (DICommPort<?> port : ports) {
            port.addPortListener(listener);
        }
    }

    public void removePortListener(DICommPortListener listener) {
        for (DICommPort<?> port : ports) {
            port.removePortListener(listener);
        }
    }

    public boolean isNodeConnected() {
        // For example, a node with no IP address gives false from isOnline and true from
        // isDisconnected.
        return networkNode.getIpAddress() != null;
    }

    public boolean isOnline() {
        return isNodeConnected();
    }

    public boolean isDisconnected() {
        return !isNodeConnected();
    }

    public String getProduct() {
        return networkNode.getDeviceType();
    }

    public String getLogTag() {
        return getClass().getSimpleName();
    }
}
