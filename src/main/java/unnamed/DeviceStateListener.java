/*
 * DeviceManager posts these calls on the main thread and passes its Device2 objects.
 */
package unnamed;

/**
 * Told by DeviceManager when one of its devices is attached, changed or connected.
 */
public interface DeviceStateListener {
    void onDeviceAttached(UnsupportedAppliance device);

    void onDeviceChanged(UnsupportedAppliance device);

    void onDeviceConnected(UnsupportedAppliance device);
}
