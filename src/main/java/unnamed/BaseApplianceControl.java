/*
 * Adapts a DiComm purifier to the calls the screens make on it. Power, mode and fan speed are read
 * from airPort's string properties on every call, and power is written back through the same port.
 * Everything else (layouts, readings, advice, threshold, child lock, users) is a hook that returns
 * 0, an empty list, an empty array or null until a model overrides it. The overridden screen
 * methods only forward to those hooks, so a model overrides the hook names rather than the
 * forwarders. When fetching finishes, exactly one of applyProductInfo and applyDefaultSensorNames
 * runs, depending on whether a model was fetched.
 */
package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.murata.port.AirPort;

import java.util.ArrayList;

/**
 * A DiComm purifier the app controls: the air port it is commanded through, its layouts, its
 * readings and the users registered on it. Models override what they have; the rest answer
 * nothing and ignore commands.
 */
public abstract class BaseApplianceControl extends BaseAppliance {
    /**
     * Holds the same reference that properties held at construction. It is final, so it stays on
     * that object even if properties is reassigned later.
     */
    public final AirPort airPort;

    public BaseApplianceControl(NetworkNode node, ConnectionContext connectionContext, DeviceInfo3 deviceInfo) {
        super(node, connectionContext, deviceInfo);
        this.airPort = this.properties;
    }

    /**
     * Once the model is fetched, the product info is applied; without one the default sensor
     * names are used.
     */
    @Override
    public void onFetchFinished() {
        super.onFetchFinished();
        // Copied after super.onFetchFinished, so any model that call sets is used; a null model
        // takes the default-names branch.
        this.productInfo = this.deviceModel;
        if (this.productInfo != null) {
            applyProductInfo();
        } else {
            applyDefaultSensorNames();
        }
    }

    public void applyProductInfo() {
    }

    public void applyDefaultSensorNames() {
    }

    // Layouts

    public int getControlLayout() {
        return 0;
    }

    public int getCompactControlLayout() {
        return 0;
    }

    public int getDetailControlLayout() {
        return 0;
    }

    public int getHeadingResId() {
        return 0;
    }

    public Accessory[] getDisplayOptions() {
        return new Accessory[0];
    }

    // Readings

    public ArrayList getReadings() {
        return new ArrayList();
    }

    public ArrayList getCurrentReadings() {
        return new ArrayList();
    }

    public ArrayList getAdviceList() {
        return new ArrayList();
    }

    public PHAirReading getSelectedReading() {
        return null;
    }

    // What the screens ask a DeviceControl for, under the names the purifier models use

    /** The power that the air port reports ("pwr": "1" on, "0" off). */
    @Override
    public boolean isPowerOn() {
        // A missing key gives null, which reads as off.
        return "1".equals(airPort.getStringProperty("pwr"));
    }

    @Override
    public void setPowerOn(boolean on) {
        // Only pwr is sent. isPowerOn reflects the change once the port holds the new value.
        airPort.putProperties("pwr", on ? "1" : "0");
    }

    /** The advice rows: the models keep their advice in getAdviceList. */
    @Override
    public ArrayList<Advice> getAdvices() {
        return getAdviceList();
    }

    /** The mode option that the air port reports ("mode"), or null before it has. */
    @Override
    public PurifierWorkMode getCurrentMode2() {
        return reported(getModeOptions(), "mode");
    }

    /** The fan speed option that the air port reports ("om"), or null before it has. */
    @Override
    public PurifierWorkMode getCurrentFanSpeed() {
        return reported(getFanSpeedOptions(), "om");
    }

    /**
     * Array order decides: the first option whose value equals the port's string wins, so with
     * duplicates the earlier option is returned. A null array, a missing key or no match all give
     * null.
     */
    private PurifierWorkMode reported(PurifierWorkMode[] options, String key) {
        String value = airPort.getStringProperty(key);
        if (options != null) {
            for (PurifierWorkMode option : options) {
                if (option.value.equals(value)) {
                    return option;
                }
            }
        }
        return null;
    }

    /** The display options ("ddp"): the purifier's sensors. */
    @Override
    public Accessory[] getSensorTypes() {
        return getDisplayOptions();
    }

    /** The meter shows what the purifier's display shows. */
    @Override
    public Accessory findMode() {
        return getCurrentDdpOption();
    }

    @Override
    public PHAirReading getPrimaryReading() {
        return getIaqlReading();
    }

    @Override
    public int getAirQualityIndex() {
        return getIaql();
    }

    @Override
    public ArrayList<PHAirReading> getMainItems() {
        return getReadings();
    }

    @Override
    public PHAirReading getCurrentReading() {
        return getSelectedReading();
    }

    public PHAirReading getIaqlReading() {
        return null;
    }

    public int getIaql() {
        return 0;
    }

    public int getAqiThreshold() {
        return 0;
    }

    public void setAqiThreshold(int level) {
    }

    public void setChildLock(boolean value) {
    }

    // Users

    public void addUserId(String userName) {
    }

    public void removeUserId(String userName) {
    }

    public void refreshUserInfo() {
    }
}
