/*
 * Declares what a purifier or humidifier screen can ask of a device on top of Appliance: option
 * arrays, readings, modes, filters and setters. Most default methods return a neutral value
 * (false, 0, null or an empty array) or forward to another member, so an implementation overrides
 * only what its model supports. A few defaults read or write raw feature keys through getFeature
 * and sendFeatureCommand. The reading lookups go through findReading, which searches the list
 * getMainItems returns by sensor type.
 */
package unnamed;

import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.model.PersonalizeBean;

import java.util.ArrayList;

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

    ArrayList getControlItems();

    ArrayList<PHAirReading> getMainItems();

    ArrayList<PHAirReading> getDashboardItems();

    ArrayList<PHAirReading> getSettingsItems();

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


    /**
     * This is a no-op by default, so calling it on a device that does not override it changes
     * nothing.
     */
    default void setTemperature(int temperature) {
    }

    default int getConnectionType() {
        return 0;
    }

    /**
     * By default, cloud connection is whatever isCloudDevice reports; hasHistoryAccess builds on
     * this.
     */
    default boolean isCloudConnected() {
        return isCloudDevice();
    }

    default String getAwayMode() {
        return null;
    }

    default boolean hasForecast() {
        return false;
    }

    default void setFeatureOption(int value) {
    }

    default boolean isAutoActive() {
        return false;
    }

    default void setVolume(TimerOption option) {
    }

    /**
     * getAutoModes, getDayModes and getNightModes all fall back to this, so overriding
     * getModeControls alone changes all four lists.
     */
    default PurifierWorkMode[] getModes() {
        return getModeControls();
    }

    default int getModelLevel() {
        return 0;
    }

    default boolean hasFilterDetectError() {
        return false;
    }

    default boolean supportsTemperature() {
        return false;
    }

    default int getTemperature() {
        return 0;
    }


    default boolean isFormaldehydeSensorMissing() {
        return false;
    }

    default int getRemainingTime() {
        return 0;
    }

    default boolean supportsChildLock() {
        return false;
    }

    default TimerOption findVolumeLevel() {
        return null;
    }

    default TimerOption getSelectedHumidity() {
        return findLevel();
    }

    default int getLightLevel() {
        return 0;
    }

    default int getWaterState() {
        return 0;
    }

    default int getHumiditySetting() {
        return 0;
    }

    default int getOscillationAngle() {
        return 0;
    }

    default boolean isStandby() {
        return false;
    }

    /**
     * isNotOff falls back to isOn; UnicornPurifierDevice.getFilters uses it to decide whether to
     * refresh filter status.
     */
    default boolean isNotOff() {
        return isOn();
    }

    default boolean isAutoPlusSupported() {
        return false;
    }

    default boolean hasAutoPlus() {
        return false;
    }

    default boolean isAutoPlusEnabled() {
        return false;
    }

    default boolean isFourInOne() {
        return false;
    }

    default void setBeepEnabled(boolean enabled) {
        // Beep on sends 1 and off sends 0, under the same key that isBeepEnabled reads.
        sendFeatureCommand("D03134", enabled ? 1 : 0);
    }

    default boolean isBeepEnabled() {
        Object value = getFeature("D03134");
        // Only a Number equal to 1 counts as on; a missing value (null fails instanceof) or any
        // other type reads as off.
        return value instanceof Number && ((Number) value).intValue() == 1;
    }

    default boolean isNightLight() {
        // D03133 is read the same way as the beep key, so only a numeric 1 counts as on.
        Object value = getFeature("D03133");
        return value instanceof Number && ((Number) value).intValue() == 1;
    }

    default void setVolumeLevel(int level) {
        // The level is sent raw under D03130 with no range check here; getVolumeLevel reads the
        // same key.
        sendFeatureCommand("D03130", level);
    }

    default int getVolumeLevel() {
        Object value = getFeature("D03130");
        // A missing or non-numeric value reads as 0, and a Double of 2.7 would read as 2 through
        // intValue.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    default int getControlLayout() {
        return 0;
    }

    default int getTargetTemp() {
        return 0;
    }

    default TimerOption[] getVolumeOptions() {
        // A fresh empty array is returned on each call, so callers may iterate without a null
        // check.
        return new TimerOption[0];
    }

    default boolean supportsPetScenario() {
        return false;
    }

    default boolean isTimerOff() {
        // A negative timer counts as off, as well as 0.
        return getTimer() <= 0;
    }

    default int getTimerIndex() {
        // getTimerOptions must not return null here. With UnicornPurifierDevice's options, whose
        // values are 0, 2, 3 and so on up to 13, a timer of 6 matches index 5, the five-hour
        // entry.
        TimerOption[] options = getTimerOptions();
        for (int i = 0; i < options.length; i++) {
            if (options[i].value == getTimer()) {
                return i;
            }
        }
        // No match returns 0, the same as a match on the first option, so an unknown timer shows
        // as the first entry.
        return 0;
    }

    default boolean supportsAiComfort() {
        return false;
    }

    default boolean isAiComfortEnabled() {
        return false;
    }

    default boolean shouldShowAiComfortTip() {
        return false;
    }

    default boolean supportsSchedule() {
        return false;
    }

    default int getStatusFlags() {
        return 0;
    }

    default boolean isAiSupported() {
        return false;
    }

    default boolean isAutoSwitchOn() {
        return false;
    }

    default boolean isHumidifyUnavailable() {
        return false;
    }

    default int getAiStatus() {
        return 0;
    }

    default boolean isAiModeOn() {
        return false;
    }

    default int getAiState() {
        return 0;
    }

    default String getAiPauseReason() {
        return null;
    }

    default boolean isAiPaused() {
        return false;
    }

    default boolean supportsTemperatureControl() {
        return supportsTemperature();
    }

    /** Whether the night button names the current mode: the device is in its night mode. */
    default boolean isDayModeSupported() {
        return isNightMode();
    }

    default boolean isPreferredReadingOn() {
        return false;
    }

    default boolean isDisplayOn() {
        return false;
    }

    default void setDisplayOn(boolean on) {
    }

    default boolean hasAirQuality() {
        // hasAirQuality falls back to hasReadings, and hasSchedule to supportsSchedule.
        return hasReadings();
    }

    default boolean hasSchedule() {
        return supportsSchedule();
    }

    default PurifierWorkMode[] getAutoModes() {
        return getModes();
    }

    default PurifierWorkMode[] getDayModes() {
        return getModes();
    }

    default PurifierWorkMode[] getNightModes() {
        return getModes();
    }

    default boolean isDebugEnabled() {
        return false;
    }

    default void setDebugEnabled(boolean enabled) {
    }

    default int getStatusIndex() {
        return 0;
    }

    default boolean shouldHideControls() {
        // Controls are hidden exactly when isControllable is false.
        return !isControllable();
    }

    default boolean supportsHumidification() {
        return false;
    }

    default int getTargetHumidity() {
        return 0;
    }

    default void updateOscillation(int value) {
    }

    default int getPetSound() {
        return 0;
    }

    default boolean isSoundPlaying() {
        return false;
    }

    default boolean isPetSoundPlaying() {
        return isSoundPlaying();
    }

    default ArrayList<ArrayList<TimerOption>> getPetSounds() {
        // The default is null, not an empty list, so callers must check for it.
        return null;
    }

    default void playPetSound(int soundId, boolean play) {
    }

    default PHAirReading getPreferredReading() {
        return getPrimaryReading();
    }

    default boolean isSpeedAvailable() {
        return true;
    }

    default int getOscillation() {
        return 0;
    }

    /**
     * The string resource of the heading shown over the device picture for its current state.
     */
    int getHeadingTextRes();

    /**
     * The speed levels the device offers; a speed setting is read as a share of their count.
     */
    default TimerOption[] getSpeedLevels() {
        return getFanLevels();
    }

    /** A device with at most one sensor shows its value on the meter only, without a reading grid. */
    default boolean isSingleSensor() {
        Accessory[] types = getSensorTypes();
        // A null array also counts as a single sensor; UnicornPurifierDevice returns null from
        // getSensorTypes, so it takes this path.
        return types == null || types.length < 2;
    }

    /** The value the meter of a single-sensor device shows: its air quality index. */
    default int getDisplayedValue() {
        return getAirQualityIndex();
    }

    /** Whether the device's reading history can be fetched (it is kept by the cloud). */
    default boolean hasHistoryAccess() {
        return isCloudConnected();
    }

    default PHAirReading getPm25Reading() {
        // Like getCo2Reading and getGasReading, this depends on what getMainItems currently
        // returns; in UnicornPurifierDevice that call itself removes readings the model lacks.
        return findReading("pm25");
    }

    default PHAirReading getCo2Reading() {
        return findReading("co2");
    }

    default int getCo2() {
        PHAirReading reading = getCo2Reading();
        // No reading gives 0, which can't be told apart from a real reading of 0.
        return reading != null ? reading.rawValue : 0;
    }

    /** The gas (TVOC) reading. */
    default PHAirReading getGasReading() {
        return findReading("tvoc");
    }

    default int getGasValue() {
        PHAirReading reading = getGasReading();
        return reading != null ? reading.rawValue : 0;
    }

    default int getHumidity() {
        // Unlike the readings above, this uses getHumidityReading, not findReading; in
        // UnicornPurifierDevice that is targetHumidityReading, which updateHumidityState fills.
        PHAirReading reading = getHumidityReading();
        return reading != null ? reading.rawValue : 0;
    }

    /** The health advice entries the device derives from its readings (kept in getReadingHistory). */
    default ArrayList<Advice> getAdvices() {
        // The raw ArrayList is returned under an unchecked conversion, so nothing here checks that
        // its elements are Advice.
        return getReadingHistory();
    }

    default int getIonLevel() {
        Object value = getFeature("ion");
        // A missing or non-numeric "ion" value reads as 0.
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }

    /** Sends the light brightness (D03105). */
    default void setBrightness(int brightness) {
        sendFeatureCommand("D03105", brightness);
    }

    /** Sends the target humidity (D03128). */
    default void setHumidity(int humidity) {
        // In UnicornPurifierDevice, getRawSpeed reads this same key, D03128, back.
        sendFeatureCommand("D03128", humidity);
    }

    /**
     * Whether the AI (Auto+) target is satisfied: a value of the Integer 0 means it is. The value
     * is empty (null) unless the device reports it.
     */
    default Accessory getAiSatisfy() {
        // A new Accessory is created on each call, so results can't be compared by identity.
        return new Accessory(null, 0);
    }

    /** The shown reading of the given sensor type, or null when the device has none. */
    private PHAirReading findReading(String sensorType) {
        // The first entry whose sensorType equals the argument wins. A null list or null entries
        // are skipped, and a reading with a null sensorType never matches.
        ArrayList<PHAirReading> readings = getMainItems();
        if (readings != null) {
            for (PHAirReading reading : readings) {
                if (reading != null && sensorType.equals(reading.sensorType)) {
                    return reading;
                }
            }
        }
        return null;
    }
}
