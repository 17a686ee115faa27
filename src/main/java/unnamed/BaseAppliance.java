package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.common.DevicePort;

import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PersonalizeBean;
import io.bravotia.philips.murata.port.AirPort;
import io.bravotia.philips.murata.port.SensorPort;

import java.util.ArrayList;

/**
 * The DiComm air appliance (a PDI device): a Device2 with the air port as its primary port. The
 * purifier and sensor models override the readings and controls they have; the rest answer
 * nothing (0, null, empty) and ignore commands.
 */
public abstract class BaseAppliance extends Device2 {
    public final AirPort properties;
    public DeviceInfo productInfo;

    public BaseAppliance(NetworkNode node, ConnectionContext connectionContext, DeviceInfo3 deviceInfo) {
        super(node, connectionContext, deviceInfo);
        this.properties = new AirPort(node, connectionContext);
        addPort(this.properties);
        // The product info is the model Device2 looked up for this CPP id; it may still be null.
        this.productInfo = this.deviceModel;
    }

    public DevicePort getDevicePort() {
        return devicePort;
    }

    public DICommPort getPrimaryPort() {
        return properties;
    }

    /**
     * Null unless a model has a second control port.
     */
    public DICommPort getSecondaryPort() {
        return null;
    }

    public NetworkNode getPortInfo() {
        return getNetworkNode();
    }

    public String getDeviceVersion() {
        return getSoftwareVersion();
    }

    public int getSensorCount() {
        Accessory[] sensors = getSensorTypes();
        return sensors == null ? 0 : sensors.length;
    }

    /**
     * Every port update reaches the model's data hook.
     */
    @Override
    public void onPortUpdated(DICommPort port) {
        onPortDataUpdate(port);
    }

    /**
     * Subscriptions have started: the device is ready for the model.
     */
    @Override
    public void onSubscribeStart() {
        onDeviceReady();
    }

    public void onDeviceReady() {
    }

    public void onPortDataUpdate(DICommPort port) {
    }

    // Readings

    public int getPm25() {
        return 0;
    }

    public int getHumidity() {
        return 0;
    }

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

    public PurifierWorkMode getCurrentMode() {
        return null;
    }

    public void setMode(PurifierWorkMode mode) {
    }

    /**
     * Null when the model has no modes of its own.
     */
    public PurifierWorkMode[] getModeOptions() {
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
        return getModelId();
    }

    public String getFamilyName() {
        return null;
    }

    public int getLayoutId() {
        return 0;
    }
}
