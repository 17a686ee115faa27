/*
 * Persistence contract for PDA appliances and the wider appliance list, with add, update, rename,
 * replace and delete operations keyed either by object or by device id.
 */
package unnamed;

import java.util.ArrayList;

/**
 * The app's record of DA IoT (PDA) appliances.
 */
public interface ApplianceStore {
    /**
     * The lists are raw ArrayLists, so their element types are not checked at compile time.
     */
    void addPdaAppliances(ArrayList devices);

    ArrayList getPdaDevices();

    void renamePdaAppliance(PdaAppliance appliance);

    void addPdaAppliance(PdaAppliance appliance);

    void addPdaDevice(DeviceHolder device);

    void updatePdaDevice(DeviceHolder device);

    void deletePdaDevices();

    void renamePdaAppliances(ArrayList devices);

    boolean exists(String deviceId);

    void saveApplianceList(ArrayList devices);

    void replaceAppliances(ArrayList devices);

    void delete(String deviceId);
}
