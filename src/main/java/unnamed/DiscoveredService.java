/*
 * DeviceManager drops any service whose getCppId is null or empty.
 */
package unnamed;

/**
 * One appliance service found on the LAN (MdnsService reads it from an mDNS answer).
 */
public interface DiscoveredService {
    String getName();

    String getIpAddress();

    String getCppId();

    String getModelId();

    String getDeviceType();
}
