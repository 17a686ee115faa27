/*
 * Static checks of a device type against the shared DeviceManager's factory and the FC87 series
 * test.
 */
package unnamed;

/**
 * Which DiComm device types the generic settings screen works with.
 */
public final class DeviceModels {

    /** A type that the product list of the device config doesn't name. */
    public static boolean isUnsupportedModel(String deviceType) {
        // Needs DeviceManager.create to have run first, because getInstance is null before that.
        return !DeviceManager.getInstance().factory.supportedTypes.contains(deviceType);
    }

    /** The FC87 robot vacuum series, which DeviceFactory builds as LegacyPurifierDevice. */
    public static boolean isLegacyModel(String deviceType) {
        return AirApplianceUtils.isFC87Series(deviceType);
    }
}
