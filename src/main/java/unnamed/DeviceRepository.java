/*
 * Store contract for both kinds of appliance, keyed by device or CPP id. The PMC list comes back
 * as a raw ArrayList, so callers cast its elements.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The app's record of local-network (PMC) and DiComm (PDI) appliances.
 */
public interface DeviceRepository {
    void renameDevice(String deviceId, String name);

    ArrayList getPmcDevices();

    void addPmcDevice(DeviceContext device);

    void addPdiDevice(Device2 devicePDI);

    void addPmcDevices(ArrayList devices);

    void deleteDevice(String cppId);

    void updateDeviceModelInfo(DeviceContext deviceInfo);

    void updateDeviceProperty(String deviceId, String value);

    ApplianceBase getDeviceInfo(String cppId);

    boolean hasDevice(String cppId);
}
