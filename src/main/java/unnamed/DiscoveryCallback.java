/*
 * DeviceManager posts these calls on the main thread. A kept device that is seen again also
 * triggers onDeviceFound.
 */
package unnamed;

/**
 * Told by DeviceManager when a DiComm device is found on the LAN, changes, or is lost.
 */
public interface DiscoveryCallback {
    void onDeviceFound(UnsupportedAppliance device);

    void onDeviceUpdated(UnsupportedAppliance device);

    void onDeviceLost(UnsupportedAppliance device);
}
