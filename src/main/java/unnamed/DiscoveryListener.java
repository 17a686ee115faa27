/*
 * DeviceManager implements this and registers itself each time discovery starts.
 */
package unnamed;

/**
 * Told by MdnsControlPoint when a service is resolved on, or removed from, the LAN.
 */
public interface DiscoveryListener {
    void onServiceResolved(DiscoveredService service);

    void onServiceRemoved(DiscoveredService service);
}
