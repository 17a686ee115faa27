package unnamed;

import com.philips.cl.daconnect.IoTConnect;
import com.philips.cl.daconnect.device_control.model.remote.port.Port;

import io.bravotia.philips.model.PersonalizeBean;

import java.util.ArrayList;

/**
 * A purifier reached through the DA cloud (a PDA appliance): its layouts, modes, fan speeds,
 * options and readings. Every port the appliance applies reaches the model's onPortUpdated.
 * Models override what they have; the rest answer nothing and ignore commands.
 */
public abstract class BasePurifierAppliance extends PdaAppliance {

    public BasePurifierAppliance(DeviceHolder deviceHolder, IoTConnect ioTConnect, DeviceInfo3 repository) {
        super(deviceHolder, ioTConnect, repository);
    }

    @Override
    public void onMetaLoaded() {
    }

    @Override
    public void onPortApplied(Port port) {
        onPortUpdated(port);
    }

    public void onPortUpdated(Port port) {
    }

    // Product

    public String getDisplayName() {
        return getName();
    }

    public String getCodeName() {
        return null;
    }

    public String getModelCode() {
        return null;
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean supportsDeviceControl() {
        return false;
    }

    public boolean supportsExtendedControl() {
        return false;
    }

    public boolean supportsPersonalization() {
        return false;
    }

    public void applyPersonalization(PersonalizeBean bean) {
    }

    // Layouts

    public int getDashboardLayoutId() {
        return 0;
    }

    public int getDetailLayoutId() {
        return 0;
    }

    public int getCompactLayoutId() {
        return 0;
    }

    public int getCompactLayout() {
        return 0;
    }

    public int getDetailControlLayout() {
        return 0;
    }

    public int getAutoMoreLayout() {
        return 0;
    }

    public int getHeadingResId() {
        return 0;
    }

    public int getAutoModeTitle() {
        return 0;
    }

    public Accessory[] getTabs() {
        return new Accessory[0];
    }

    public Accessory getSelectedTab() {
        return null;
    }

    // Modes and fan speeds

    public PurifierWorkMode[] getModes() {
        return new PurifierWorkMode[0];
    }

    public PurifierWorkMode[] getWorkModes() {
        return new PurifierWorkMode[0];
    }

    public int getModeIcon(PurifierWorkMode mode) {
        return 0;
    }

    public PurifierWorkMode[] getFanSpeeds() {
        return new PurifierWorkMode[0];
    }

    public PurifierWorkMode getCurrentFanSpeed() {
        return null;
    }

    public void sendFanSpeed(PurifierWorkMode mode) {
    }

    public boolean hasPowerToggle() {
        return false;
    }

    // Options

    public TimerOption[] getTimerOptions() {
        return new TimerOption[0];
    }

    public TimerOption[] getBrightnessOptions() {
        return new TimerOption[0];
    }

    public TimerOption[] getLightModes() {
        return new TimerOption[0];
    }

    public boolean isLightOn() {
        return false;
    }

    public void setLight(boolean isOn) {
    }

    public int getStoredValue() {
        return 0;
    }

    public void setStoredValue(int value) {
    }

    // Readings and lists

    public ArrayList getAirReadings() {
        return new ArrayList();
    }

    public ArrayList getFilters() {
        return new ArrayList();
    }

    public ArrayList getExtraSensors() {
        return new ArrayList();
    }

    public ArrayList getExtraOptions() {
        return new ArrayList();
    }

    public ArrayList getExtraSettings() {
        return new ArrayList();
    }
}
