package unnamed;

import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.model.PersonalizeBean;

import java.util.ArrayList;

/**
 * Control and status surface for one appliance; many raw-value getters return device-specific
 * config integers.
 */
public interface DeviceControl extends Appliance {
    Accessory[] getSensorTypes();

    TimerOption[] getTimerOptions();

    TimerOption[] getLevelOptions();

    TimerOption[] getHumidityOptions();

    TimerOption[] getFanLevels();

    TimerOption[] getLevelArray();

    TimerOption[][] getLevelGrid();

    String getCurrentStatus();

    String getStatusString();

    /**
     * Sends the value of the chosen option to the device.
     */
    void setLevel(TimerOption option);

    void setSpeedLevel(int value);

    void setNightLight(boolean enabled);

    void setSleepMode(boolean enabled);

    void setChildLock(boolean enabled);

    void setChildLock2(boolean enabled);

    void setFanSpeedStep(int step);

    void setBoost(int value);

    void setSpeedByStep(int step);

    void setFilter(PHFilter filter);

    void setTimer(int value);

    void setPowerOn(boolean on);

    boolean isOn();

    boolean isPowerOn();

    boolean isScanning();

    boolean isNightMode();

    boolean isSleepMode();

    boolean isChildLockOn();

    boolean isSwing();

    boolean isFilterOk();

    boolean isFilterReady();

    boolean isFilterPresent();

    boolean isAutoSupported();

    boolean isAutoBoost();

    boolean isHumidifying();

    boolean isDevicePaired();

    boolean isPollutionAlert();

    boolean isHeaterOn();

    boolean isHighSpeed();

    boolean isManualMode();

    boolean hasTimer();

    boolean supportsBoost();

    boolean supportsTimer();

    boolean hasReadings();

    int getPm25();

    int getRunHours();

    int getMode();

    int getRawMode();

    int getTimer();

    int getTimerValue();

    int getSpeedValue();

    int getFanSpeed();

    int getRawSpeed();

    int getFanStep();

    int getFanSpeedIndex();

    int getFanSpeedRaw();

    int getTargetSpeed();

    int getFilterLife();

    int getFilterCount();

    int getAirQualityIndex();

    int getSpeedLevel();

    int getStatus();

    int getRawStatus();

    int getAirQuality();

    void setModeValue(Accessory accessory);

    void onTimer(int value);

    void onStep(int step);

    void setLevelValue(int value);

    void setPersonalization(PersonalizeBean bean);

    void setFanSpeedPair(int first, int second);

    /**
     * Sends the value of the work mode; implementations may require an Integer value.
     */
    void applyChange(PurifierWorkMode mode);

    void applyDeviceValue(PurifierWorkMode mode);

    Accessory findMode();

    void setMode(String mode);

    PurifierWorkMode getCurrentMode2();

    Accessory getCurrentMode();

    PurifierWorkMode getSpeedSetting();

    PHAirReading getSecondary();

    PHAirReading getPrimaryReading();

    PHAirReading getSecondaryReading();

    PHAirReading getAltReading();

    PHAirReading getHumidityReading();

    /**
     * Implementations may return a shared list that they rebuild on each call.
     */
    ArrayList getControlItems();

    ArrayList getMainItems();

    ArrayList getDashboardItems();

    ArrayList getSettingsItems();

    ArrayList<PHFilter> getFilters();

    ArrayList getReadingHistory();

    PHAirReading getCurrentReading();

    PHAirReading getLevelReading();

    GearMode getFanLevel();

    GearMode[] getLevels();

    PurifierWorkMode[] getFanStates();

    PurifierWorkMode[] getHumStates();

    PurifierWorkMode[] getGradeStates();

    PurifierWorkMode[] getFanSpeedStates();

    PurifierWorkMode[] getModeControls();

    TimerOption findLevel();

    void setFanLevel(GearMode mode);

    void setSpeedOn(int value, boolean on);

    void setSpeedPercent(int value);

    void setSpeed(int value);
}
