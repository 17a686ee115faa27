/*
 * Base model for a DiComm air appliance. The constructor creates the air port, registers it with
 * Device2 and takes the product model Device2 looked up. Port updates reach onPortDataUpdate and
 * the start of subscriptions reaches onDeviceReady; both are empty hooks for subclasses. pm25 and
 * humidity come from the air port's properties. Most DeviceControl methods either forward to a
 * like-named method of this class or return an empty value, so a subclass overrides the named
 * methods and the interface follows.
 */
package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.common.DevicePort;

import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.model.PersonalizeBean;
import io.bravotia.philips.murata.port.AirPort;
import io.bravotia.philips.murata.port.SensorPort;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The DiComm air appliance (a PDI device): a Device2 with the air port as its primary port. The
 * purifier and sensor models override the readings and controls they have; the rest answer
 * nothing (0, null, empty) and ignore commands.
 */
public abstract class BaseAppliance extends Device2 implements DeviceControl {
    /**
     * The one air port, created per instance; it is both the primary port and the source of the
     * pm25 and rh readings.
     */
    public final AirPort properties;
    /**
     * Not final, so it can be set later; until then it may be null.
     */
    public DeviceInfo productInfo;

    public BaseAppliance(NetworkNode node, ConnectionContext connectionContext, DeviceInfo3 deviceInfo) {
        super(node, connectionContext, deviceInfo);
        // The port is built on the same node and connection context as the device, after super has
        // run.
        this.properties = new AirPort(node, connectionContext);
        addPort(this.properties);
        // The product info is the model Device2 looked up for this CPP id; it may still be null.
        this.productInfo = this.deviceModel;
    }

    public DevicePort getDevicePort() {
        return devicePort;
    }

    public DICommPort getPrimaryPort() {
        // The air port doubles as the primary port, which is also where applyChange writes.
        return properties;
    }

    /**
     * Null unless a model has a second control port.
     */
    public DICommPort getSecondaryPort() {
        // Callers must check for null before using a second port.
        return null;
    }

    public NetworkNode getPortInfo() {
        // Device2's network node, under another name.
        return getNetworkNode();
    }

    public String getDeviceVersion() {
        return getSoftwareVersion();
    }

    public int getSensorCount() {
        Accessory[] sensors = getSensorTypes();
        // Counts the getSensorTypes entries, so a subclass only overrides that list; a null array
        // counts as 0, and the default empty array also gives 0.
        return sensors == null ? 0 : sensors.length;
    }

    /**
     * Every port update reaches the model's data hook.
     */
    @Override
    public void onPortUpdated(DICommPort port) {
        // Every port is passed on unfiltered, so an override of onPortDataUpdate must check which
        // port changed.
        onPortDataUpdate(port);
    }

    /**
     * Subscriptions have started: the device is ready for the model.
     */
    @Override
    public void onSubscribeStart() {
        // Subclasses override onDeviceReady rather than this Device2 callback.
        onDeviceReady();
    }

    public void onDeviceReady() {
    }

    /**
     * Ready once the air port has answered, as a robot is once its robot port has.
     */
    @Override
    public boolean isReady() {
        // Until the air port holds properties, this is false whatever the other ports report.
        return properties.getPortProperties() != null;
    }

    public void onPortDataUpdate(DICommPort port) {
    }

    // Readings

    public int getPm25() {
        // Reads the "pm25" key from the air port; humidity below reads "rh" the same way.
        return properties.getIntProperty("pm25");
    }

    public int getHumidity() {
        return properties.getIntProperty("rh");
    }

    /**
     * Readings this base cannot read answer 0 or null, and the list getters below build a new
     * empty list on each call, so callers may change what they get.
     */
    public int getTvoc() {
        return 0;
    }

    public int getTemperature() {
        return 0;
    }

    public int getCo2() {
        return 0;
    }

    public void setPm25Level(int level) {
    }

    public void setCo2Level(int level) {
    }

    public PHAirReading getPrimaryReading() {
        return null;
    }

    public PHAirReading getPm25Reading() {
        return null;
    }

    public PHAirReading getHumidityReading() {
        return null;
    }

    public PHAirReading getTemperatureReading() {
        return null;
    }

    public PHAirReading getCo2Reading() {
        return null;
    }

    public ArrayList getReadingsList() {
        return new ArrayList();
    }

    public ArrayList getAllReadings() {
        return new ArrayList();
    }

    public ArrayList getActiveReadings() {
        return new ArrayList();
    }

    public ArrayList updateAdvices() {
        return new ArrayList();
    }

    // Sensors

    public Accessory[] getSensorTypes() {
        // Zero-length rather than null, so getSensorCount gives 0 without its null branch.
        return new Accessory[0];
    }

    public Accessory getSensorType() {
        return null;
    }

    public Accessory getCurrentSensorType() {
        return null;
    }

    public void setSensorType(Accessory type) {
    }

    public SensorPort getSensorPort() {
        return null;
    }

    // Controls

    public boolean isManualMode() {
        return false;
    }

    public boolean isAutoModeSupported() {
        return false;
    }

    @Override
    public PurifierWorkMode getCurrentMode2() {
        return null;
    }

    /**
     * The current mode as an Accessory (its value and name), or null when getCurrentMode2 is null.
     */
    @Override
    public Accessory getCurrentMode() {
        PurifierWorkMode mode = getCurrentMode2();
        // Example: a mode of value 3 becomes an Accessory with value 3 and the mode's name
        // resource.
        return mode == null ? null : new Accessory(mode.value, mode.nameResId);
    }

    public void setMode(PurifierWorkMode mode) {
    }

    /**
     * Null when the model has no modes of its own.
     */
    public PurifierWorkMode[] getModeOptions() {
        // Null here while the other option getters give empty arrays; getModeControls passes this
        // null on, so its callers must check.
        return null;
    }

    public Accessory[] getDdpOptions() {
        return new Accessory[0];
    }

    public boolean isScanning() {
        return false;
    }

    public int getGasLevel() {
        return 0;
    }

    public PurifierWorkMode[] getFanSpeedOptions() {
        return new PurifierWorkMode[0];
    }

    public PurifierWorkMode getCurrentFanSpeed() {
        return null;
    }

    public void setFanSpeed(PurifierWorkMode speed) {
    }

    public int getMinFanSpeed() {
        return 0;
    }

    public int getPowerLevelCount() {
        return 0;
    }

    public int getMaxPowerLevel() {
        return 0;
    }

    public PurifierWorkMode[] getDeviceFeatures() {
        return new PurifierWorkMode[0];
    }

    public TimerOption[] getTimerOptions() {
        return new TimerOption[0];
    }

    public int getDeviceTimer() {
        return 0;
    }

    public void setDeviceTimer(int hours) {
    }

    public int getDtrs() {
        return 0;
    }

    public Accessory getCurrentDdpOption() {
        return null;
    }

    public Accessory findDdpOption() {
        return null;
    }

    public void setDdpOption(Accessory option) {
    }

    public boolean isUilEnabled() {
        return false;
    }

    public void setUilEnabled(boolean enabled) {
    }

    public void applyPersonalization(PersonalizeBean bean) {
    }

    // Product

    public String getModelNumber() {
        // Falls back to the model id when a subclass has no separate model number.
        return getModelId();
    }

    public String getFamilyName() {
        return null;
    }

    public int getLayoutId() {
        return 0;
    }

    // DeviceControl: what the model has under another name; the rest answer nothing

    @Override
    public void applyChange(PurifierWorkMode mode) {
        // The mode's key and value go to the primary port, as the cloud purifiers send them.
        if (mode == null) {
            return;
        }
        // Example: a mode with key "mode" and value "P" is sent as the single pair {"mode": "P"};
        // no other property is written.
        HashMap<String, Object> map = new HashMap<>();
        map.put(mode.key, mode.value);
        properties.putProperties(map);
    }

    @Override
    public void applyDeviceValue(PurifierWorkMode mode) {
        // Same as applyChange, so a subclass that overrides applyChange changes both.
        applyChange(mode);
    }

    @Override
    public TimerOption findLevel() {
        return null;
    }

    @Override
    public Accessory findMode() {
        // Forwards to getCurrentMode, so it is null whenever getCurrentMode2 is.
        return getCurrentMode();
    }

    @Override
    public int getAirQuality() {
        return 0;
    }

    @Override
    public int getAirQualityIndex() {
        return 0;
    }

    @Override
    public PHAirReading getAltReading() {
        return null;
    }

    @Override
    public ArrayList getControlItems() {
        return new ArrayList<>();
    }

    @Override
    public PHAirReading getCurrentReading() {
        return null;
    }

    @Override
    public String getCurrentStatus() {
        return null;
    }

    @Override
    public ArrayList<PHAirReading> getDashboardItems() {
        return new ArrayList<>();
    }

    @Override
    public GearMode getFanLevel() {
        return null;
    }

    @Override
    public TimerOption[] getFanLevels() {
        return new TimerOption[0];
    }

    @Override
    public int getFanSpeed() {
        return 0;
    }

    @Override
    public int getFanSpeedIndex() {
        return 0;
    }

    @Override
    public int getFanSpeedRaw() {
        return 0;
    }

    @Override
    public PurifierWorkMode[] getFanSpeedStates() {
        // Forwards, so overriding getFanSpeedOptions serves both names.
        return getFanSpeedOptions();
    }

    @Override
    public PurifierWorkMode[] getFanStates() {
        return new PurifierWorkMode[0];
    }

    @Override
    public int getFanStep() {
        return 0;
    }

    @Override
    public int getFilterCount() {
        return 0;
    }

    @Override
    public int getFilterLife() {
        return 0;
    }

    @Override
    public ArrayList<PHFilter> getFilters() {
        return new ArrayList<>();
    }

    @Override
    public PurifierWorkMode[] getGradeStates() {
        return new PurifierWorkMode[0];
    }

    @Override
    public int getHeadingTextRes() {
        return 0;
    }

    @Override
    public PurifierWorkMode[] getHumStates() {
        return new PurifierWorkMode[0];
    }

    @Override
    public TimerOption[] getHumidityOptions() {
        return new TimerOption[0];
    }

    @Override
    public TimerOption[] getLevelArray() {
        return new TimerOption[0];
    }

    @Override
    public TimerOption[][] getLevelGrid() {
        // An empty grid with no rows.
        return new TimerOption[0][];
    }

    @Override
    public TimerOption[] getLevelOptions() {
        return new TimerOption[0];
    }

    @Override
    public PHAirReading getLevelReading() {
        return null;
    }

    @Override
    public GearMode[] getLevels() {
        return new GearMode[0];
    }

    @Override
    public ArrayList<PHAirReading> getMainItems() {
        return new ArrayList<>();
    }

    @Override
    public int getMode() {
        return 0;
    }

    @Override
    public PurifierWorkMode[] getModeControls() {
        // Forwards, so overriding getModeOptions serves both names.
        return getModeOptions();
    }

    @Override
    public int getRawMode() {
        return 0;
    }

    @Override
    public int getRawSpeed() {
        return 0;
    }

    @Override
    public int getRawStatus() {
        return 0;
    }

    @Override
    public ArrayList getReadingHistory() {
        return new ArrayList<>();
    }

    @Override
    public int getRunHours() {
        return 0;
    }

    @Override
    public PHAirReading getSecondary() {
        return null;
    }

    @Override
    public PHAirReading getSecondaryReading() {
        return null;
    }

    @Override
    public ArrayList<PHAirReading> getSettingsItems() {
        return new ArrayList<>();
    }

    @Override
    public int getSpeedLevel() {
        return 0;
    }

    @Override
    public PurifierWorkMode getSpeedSetting() {
        // Forwards, so overriding getCurrentFanSpeed serves both names.
        return getCurrentFanSpeed();
    }

    @Override
    public int getSpeedValue() {
        return 0;
    }

    @Override
    public int getStatus() {
        return 0;
    }

    @Override
    public String getStatusString() {
        return null;
    }

    @Override
    public int getTargetSpeed() {
        return 0;
    }

    @Override
    public int getTimer() {
        // Both timer getters, like setTimer, go through getDeviceTimer and setDeviceTimer, so one
        // override of each keeps all three consistent.
        return getDeviceTimer();
    }

    @Override
    public int getTimerValue() {
        return getDeviceTimer();
    }

    @Override
    public boolean hasReadings() {
        return false;
    }

    @Override
    public boolean hasTimer() {
        return false;
    }

    @Override
    public boolean isAutoBoost() {
        return false;
    }

    @Override
    public boolean isAutoSupported() {
        return false;
    }

    @Override
    public boolean isChildLockOn() {
        return false;
    }

    @Override
    public boolean isDevicePaired() {
        // Answers with isPaired, which this class does not override.
        return isPaired();
    }

    @Override
    public boolean isFilterOk() {
        return false;
    }

    @Override
    public boolean isFilterPresent() {
        return false;
    }

    @Override
    public boolean isFilterReady() {
        return false;
    }

    @Override
    public boolean isHeaterOn() {
        return false;
    }

    @Override
    public boolean isHighSpeed() {
        return false;
    }

    @Override
    public boolean isHumidifying() {
        return false;
    }

    @Override
    public boolean isNightMode() {
        return false;
    }

    @Override
    public boolean isOn() {
        // The power state comes from Device2's isPowerOn, while setPowerOn below does nothing; a
        // model overrides setPowerOn for its power switch to act.
        return isPowerOn();
    }

    @Override
    public boolean isPollutionAlert() {
        return false;
    }

    @Override
    public boolean isSleepMode() {
        return false;
    }

    @Override
    public boolean isSwing() {
        return false;
    }

    @Override
    public void onStep(int value) {
    }

    @Override
    public void onTimer(int value) {
    }

    @Override
    public void setBoost(int value) {
    }

    @Override
    public void setChildLock(boolean enabled) {
    }

    @Override
    public void setChildLock2(boolean enabled) {
    }

    @Override
    public void setFanLevel(GearMode mode) {
    }

    @Override
    public void setFanSpeedPair(int first, int second) {
    }

    @Override
    public void setFanSpeedStep(int value) {
    }

    @Override
    public void setFilter(PHFilter filter) {
    }

    @Override
    public void setLevel(TimerOption option) {
    }

    @Override
    public void setLevelValue(int value) {
    }

    /**
     * A separate overload from setMode(PurifierWorkMode); overriding one leaves the other
     * unchanged.
     */
    @Override
    public void setMode(String mode) {
    }

    @Override
    public void setModeValue(Accessory accessory) {
    }

    @Override
    public void setNightLight(boolean enabled) {
    }

    @Override
    public void setPersonalization(PersonalizeBean bean) {
    }

    @Override
    public void setPowerOn(boolean enabled) {
    }

    @Override
    public void setSleepMode(boolean enabled) {
    }

    @Override
    public void setSpeed(int value) {
    }

    @Override
    public void setSpeedByStep(int value) {
    }

    @Override
    public void setSpeedLevel(int value) {
    }

    @Override
    public void setSpeedOn(int value, boolean on) {
    }

    @Override
    public void setSpeedPercent(int value) {
    }

    @Override
    public void setTimer(int hours) {
        setDeviceTimer(hours);
    }

    @Override
    public boolean supportsBoost() {
        // Answers false, as hasTimer does, even though getTimer forwards to getDeviceTimer; a
        // model with a timer overrides these together.
        return false;
    }

    @Override
    public boolean supportsTimer() {
        return false;
    }
}
