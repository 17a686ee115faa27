/*
 * Models an air purifier on top of PdaAppliance. Most getters read one numeric property by a fixed
 * key from the status port's property map and return 0, null or false when the port, the map or
 * the key is absent. Most setters put one or two keys into a HashMap and pass it to
 * sendPortValues, while power and filter writes go through the remote client and only log their
 * outcome. When sensors are available the constructor builds two shared PHAirReading objects;
 * updateReadings refreshes them from the status port, and onMetaLoaded sets their sensorName by
 * device category and assigns mode icons. Subclasses supply getModes and override the methods that
 * return null, false or 0 here.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import com.philips.cl.daconnect.IoTConnect;
import com.philips.cl.daconnect.device_control.model.DeviceState;
import com.philips.cl.daconnect.device_control.model.Reported;
import com.philips.cl.daconnect.device_control.model.remote.ControlCommand;
import com.philips.cl.daconnect.device_control.model.remote.port.Port;

import io.bravotia.philips.daconnect.R;
import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.model.PersonalizeBean;
import io.reactivex.rxjava3.functions.Consumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public abstract class AbstractPhilipsAirDevice extends PdaAppliance implements DeviceControl {

    /**
     * Cache for getFanSpeedOptions; it is null until the first call fills it, and every later call
     * returns the same array.
     */
    public TimerOption[] speedOptions;
    /**
     * Index table for the PM2.5 reading, loaded by updateReadings only while it is null, so a null
     * result from loadIndexTable is retried on the next update.
     */
    public ArrayList hazardLevels;

    // Port values of the fan speed steps 1..4
    public final int[] fanSpeedLevels = {1, 4, 7, 10};
    /**
     * Holds the purifier advice when sensors are available and stays empty otherwise;
     * getDataSources returns this same list.
     */
    public final ArrayList dataSources = new ArrayList();
    /**
     * Primary reading first, then the secondary one; null when isSensorAvailable is false.
     * getMainItems, getSettingsItems and getDashboardItems all return this same list object.
     */
    public ArrayList readings;
    /**
     * Reused by getControlItems to hold only the current reading; null without sensors.
     */
    public ArrayList readingHistory;
    public PHAirReading primaryReading;
    public PHAirReading secondaryReading;
    /**
     * Starts as primaryReading and changes only through setCurrentReading; getHeadingTextRes and
     * getControlItems read it.
     */
    public PHAirReading currentReading;
    public Advice statusInfo;

    /**
     * isSensorAvailable runs here, inside the superclass part of construction, so a subclass
     * override cannot rely on its own fields yet; when it returns false the reading fields,
     * readings and readingHistory stay null and dataSources stays empty.
     */
    public AbstractPhilipsAirDevice(DeviceHolder device, IoTConnect connect, DeviceInfo3 repository) {
        super(device, connect, repository);
        if (isSensorAvailable()) {
            this.readings = new ArrayList();
            readingHistory = new ArrayList();
            // The primary reading is created as the allergen reading and the secondary as the
            // PM2.5 reading; updateReadings feeds them from different properties.
            this.primaryReading = PHAirReading.createAllergen(repository.getContext().getResources());
            this.secondaryReading = PHAirReading.createPm25(repository.getContext().getResources());
            currentReading = this.primaryReading;
            this.readings.add(this.primaryReading);
            this.readings.add(this.secondaryReading);
            // Advice is built from 0 and a null argument and is shared by statusInfo and
            // dataSources.
            Advice advice = AirApplianceUtils.buildPurifierAdvice(0, null, repository.getContext().getResources());
            statusInfo = advice;
            dataSources.add(advice);
        }
        // This must run after the readings are created, because it writes their sensorName.
        onMetaLoaded();
    }

    /**
     * Success callback for setFilter; it logs the map that was written.
     */
    public static void logResetFilterSucceeded(AbstractPhilipsAirDevice device, HashMap map) {
        PdaAppliance.logMessage(device, "Reset Filter'" + map + "' succeeded", null, 2, null);
    }

    /**
     * Success callback for setPower; it logs the command object.
     */
    public static void logPowerSucceeded(AbstractPhilipsAirDevice device, ControlCommand.UpdatePowerState state) {
        PdaAppliance.logMessage(device, "Power succeeded, " + state, null, 2, null);
    }

    /**
     * The mode whose value equals the mode property D0310C, or null when there is no status, no
     * mode list or no matching mode.
     */
    public PurifierWorkMode getMainAccessory() {
        Object modeValue = getModeValue();
        PurifierWorkMode[] modes = getModes();
        if (modeValue instanceof Number && modes != null) {
            // The reported number is truncated to int and boxed, so a reported 2.0 matches a mode
            // whose value is the Integer 2.
            Integer value = ((Number) modeValue).intValue();
            for (PurifierWorkMode mode : modes) {
                if (Intrinsics.areEqual(mode.value, value)) {
                    return mode;
                }
            }
        }
        return null;
    }

    @Override
    public abstract PurifierWorkMode[] getModes();

    @Override
    public Accessory[] getSensorTypes() {
        return null;
    }

    public void applyFanLevel(int level) {
    }

    /**
     * The first option is labelled with the off_text resource and has value 0; the others are 25
     * to 100 in steps of 25. Because the cached array is shared, a caller that changes it changes
     * what later calls see.
     */
    public TimerOption[] getFanSpeedOptions() {
        TimerOption[] timerOptionArr = speedOptions;
        if (timerOptionArr == null) {
            timerOptionArr = new TimerOption[] { new TimerOption(getApplianceRepository().getString(R.string.off_text), 0), new TimerOption("25 %", 25), new TimerOption("50 %", 50), new TimerOption("75 %", 75), new TimerOption("100 %", 100)
            };
            this.speedOptions = timerOptionArr;
        }
        return timerOptionArr;
    }

    public TimerOption[] getSpeedSteps() {
        return null;
    }

    /**
     * Maps D0312C back to its 1-based position in fanSpeedLevels, the inverse of setFanSpeedStep:
     * 7 gives 3. A value not in the table, or a non-number that reads as 0, gives 1. A missing
     * port or property map gives 0.
     */
    public int getFanModeIndex() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object modeValue = properties.get("D0312C");
                int value = modeValue instanceof Number ? ((Number) modeValue).intValue() : 0;
                int index = 1;
                for (int level : fanSpeedLevels) {
                    if (level == value) {
                        return index;
                    }
                    index++;
                }
                return 1;
            }
        }
        return 0;
    }

    /**
     * Returns the raw D0310C object; getMainAccessory, isManualMode and isNightMode each interpret
     * it differently.
     */
    public Object getModeValue() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                return properties.get("D0310C");
            }
        }
        return null;
    }

    @Override
    public boolean supportsTimer() {
        return false;
    }

    @Override
    public boolean supportsHumidification() {
        return false;
    }

    @Override
    public void setBeepEnabled(boolean enabled) {
        // true is sent as 1 and false as 0, and isBeepEnabled reads the same key.
        HashMap map = new HashMap();
        map.put("D03134", enabled ? 1 : 0);
        sendPortValues(map);
    }

    @Override
    public void setChildLock(boolean enabled) {
        // isChildLockOn reads the same key and treats only a reported 1 as locked.
        HashMap map = new HashMap();
        map.put("D03103", enabled ? 1 : 0);
        sendPortValues(map);
    }

    public void setDisplayMode(int mode) {
    }

    /**
     * Writes 100 or 0 to D03104, the key that getFanSpeed returns and isFanOn compares with 1.
     */
    public void setFanOn(boolean on) {
        int speedValue = on ? 100 : 0;
        HashMap map = new HashMap();
        map.put("D03104", speedValue);
        sendPortValues(map);
    }

    /**
     * The precondition is 1 <= step <= 4. Any other value throws ArrayIndexOutOfBoundsException
     * before anything is sent.
     */
    @Override
    public void setFanSpeedStep(int step) {
        // For example, step 2 sends fanSpeedLevels[1] = 4 under D0312C, and getFanModeIndex maps 4
        // back to 2.
        int level = fanSpeedLevels[step - 1];
        HashMap hashMap = new HashMap();
        hashMap.put("D0312C", level);
        sendPortValues(hashMap);
    }

    public void setFanSpeedPercent(int value) {
        HashMap map = new HashMap();
        map.put("D03135", value);
        sendPortValues(map);
    }

    /**
     * A timer of 0 or less leaves out D03137, so (50, 0) sends only {D03135=50}, while (50, 30)
     * sends both keys in one call.
     */
    public void setFanSpeedWithTimer(int speed, int timer) {
        HashMap hashMap = new HashMap();
        hashMap.put("D03135", speed);
        if (timer > 0) {
            hashMap.put("D03137", timer);
        }
        sendPortValues(hashMap);
    }

    /**
     * Reads the key written by setFanSpeedPercent and setFanSpeedWithTimer.
     */
    public int getFanSpeedPercent() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D03135");
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
            }
        }
        return 0;
    }

    /**
     * Both keys go in one map, so one sendPortValues call carries them. Mode 0 sends D03105=0 and
     * D03104=0, while mode 60 sends D03105=100 and D03104=60.
     */
    @Override
    public void setSpeedPercent(int mode) {
        boolean modeValue = (mode != 0);

        HashMap hashMap = new HashMap();
        hashMap.put("D03105", !modeValue ? 0 : 100);
        hashMap.put("D03104", mode);
        sendPortValues(hashMap);
    }

    public boolean isFanOn() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D03104");
                // Only exactly 1 counts as on, so a reported 100 gives false.
                if (value instanceof Number && ((Number) value).intValue() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isSwing() {
        return false;
    }

    @Override
    public PHAirReading getPrimaryReading() {
        return primaryReading;
    }

    @Override
    public PHAirReading getSecondaryReading() {
        return secondaryReading;
    }

    public PHAirReading getTertiaryReading() {
        return null;
    }

    public PHAirReading getOutdoorReading() {
        return null;
    }

    public PHAirReading getAllergenReading() {
        return null;
    }

    @Override
    public ArrayList getDashboardItems() {
        return getMainItems();
    }

    @Override
    public GearMode getFanLevel() {
        return null;
    }

    @Override
    public void setFanLevel(GearMode gearMode) {
    }

    @Override
    public GearMode[] getLevels() {
        return null;
    }

    public boolean isFilterReplaceNeeded() {
        return false;
    }

    public String getStatusText() {
        return null;
    }

    public int getSleepTimer() {
        return 0;
    }

    /**
     * Both constants equal their masks (0x800D and 0x800E), so the result is true when every bit
     * of either mask is set. 0x800F satisfies both, 0x8001 neither, and missing flags read as 0
     * and give false.
     */
    public boolean hasErrorStatus() {
        int statusFlags = getStatusFlags();
        return (statusFlags & 0x800d) == 32781 || (statusFlags & 0x800e) == 32782;
    }

    public boolean isPurifying() {
        return false;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    public PHAirReading getPm10Reading() {
        return null;
    }

    @Override
    public boolean isManualMode() {
        // Matches only when D0310C is the String "M"; any numeric mode value gives false.
        return Intrinsics.areEqual("M", getModeValue());
    }

    public int getTimerMode() {
        return 0;
    }

    @Override
    public void setTimer(int timer) {
    }

    public void setHumidityLevel(int level) {
    }

    public void setFilterLife(int filterLife) {
        HashMap map = new HashMap();
        map.put("D03110", filterLife);
        sendPortValues(map);
    }

    public void setFanSpeedOption(TimerOption timerOption) {
    }

    public TimerOption getSleepTimerOption() {
        return null;
    }

    public TimerOption[] getSpeedLevels() {
        return null;
    }

    /**
     * Returns -1 when the property map exists but D0313F is missing or not a number, and 0 when
     * there is no port or map.
     */
    public int getUnitLevel() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D0313F");
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
                return -1;
            }
        }
        return 0;
    }

    /**
     * Missing port, map or key gives 0, which makes hasErrorStatus false.
     */
    @Override
    public int getStatusFlags() {
        Port port = getStatusPort();
        Map<String, Object> properties;
        Object value;
        if (port != null && (properties = port.getProperties()) != null) {
            value = properties.get("D03240");
        } else {
            value = null;
        }
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        return 0;
    }

    /**
     * Same key that updateReadings feeds into the primary reading.
     */
    public int getRIC() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D03120");
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
            }
        }
        return 0;
    }

    @Override
    public int getAirQualityIndex() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D03211");
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
            }
        }
        return 0;
    }

    public int getAirQualityLevel() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D03122");
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
            }
        }
        return 0;
    }

    public int getHumidityLevel() {
        return 0;
    }

    /**
     * Reads D03224, while updateReadings and getParticleValue take the PM2.5 value from D03221.
     */
    @Override
    public int getPm25() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D03224");
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
            }
        }
        return 0;
    }

    @Override
    public void setVolumeLevel(int level) {
        HashMap map = new HashMap();
        map.put("D03130", level);
        sendPortValues(map);
    }

    public void setDeviceName(String name) {
    }

    @Override
    public void setSpeedOn(int value, boolean on) {
    }

    @Override
    public void setNightLight(boolean enabled) {
        HashMap hashMap = new HashMap();
        hashMap.put("D03133", enabled ? 1 : 0);
        sendPortValues(hashMap);
    }

    @Override
    public boolean isChildLockOn() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D03103");
                if (value instanceof Number && ((Number) value).intValue() == 1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isNightLight() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D03133");
                return 1 == (value instanceof Number ? ((Number) value).intValue() : 0);
            }
        }
        return true;
    }

    @Override
    public boolean isNightMode() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D0310C");
                // Requires an Integer instance specifically, so a Long or Double equal to 49 gives
                // false.
                if (value instanceof Integer && 49 == ((Number) value).intValue()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isBeepEnabled() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D03134");
                return 1 == (value instanceof Number ? ((Number) value).intValue() : 0);
            }
        }
        return true;
    }

    public void setTimerMinutes(int timerMinutes) {
        HashMap hashMap = new HashMap();
        hashMap.put("D0320F", timerMinutes);
        sendPortValues(hashMap);
    }

    public void setPower(boolean on) {
        // The command is built from the device's remote control info and serialised with getGson.
        final ControlCommand.UpdatePowerState updatePowerState = new ControlCommand.UpdatePowerState(getDevice().getRemoteControlInfo(), on, getGson());
        // The outcome only reaches the log, through logPowerSucceeded on success or logError with
        // the command on failure; the caller gets nothing back.
        getRemoteClient().publishDeviceCommand(updatePowerState).subscribe(() -> logPowerSucceeded(this, updatePowerState), new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                logError("Power Failed, " + updatePowerState, e);
            }
        });
    }

    @Override
    public void setFilter(PHFilter filter) {
        final HashMap hashMap = new HashMap();
        // The filter's command is the key and its lifetime the value. The map is written with
        // setPort to getFilterWritePortInfo rather than through sendPortValues, and it is final so
        // both callbacks can log it.
        hashMap.put(filter.command, filter.lifetime);
        getRemoteClient().setPort(getDevice(), getFilterWritePortInfo(), hashMap).subscribe(() -> logResetFilterSucceeded(this, hashMap), new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                logError("Reset Filter'" + hashMap + "' failed", e);
            }
        });
    }

    @Override
    public void setPersonalization(PersonalizeBean bean) {
    }

    public boolean isPlusSupported() {
        return false;
    }

    @Override
    public boolean isPollutionAlert() {
        return false;
    }

    @Override
    public boolean supportsSchedule() {
        return false;
    }

    /**
     * Each call clears and refills the same list with only the current reading, so callers holding
     * the list see it change. Without sensors this returns null, and a null current reading leaves
     * the previous content in place.
     */
    @Override
    public ArrayList getControlItems() {
        if (this.readingHistory != null && getCurrentReading() != null) {
            this.readingHistory.clear();
            this.readingHistory.add(getCurrentReading());
        }
        return this.readingHistory;
    }

    public int getAutoModeLabelRes() {
        // The Auto Plus label needs both isAutoPlusEnabled and hasAutoPlus; either one false gives
        // the plain Auto label.
        if (isAutoPlusEnabled() && hasAutoPlus()) {
            return R.string.Philips_ModeAutoPlus;
        } else {
            return R.string.Philips_ModeAuto;
        }
    }

    public int getAutoModeShortLabelRes() {
        if (isAutoPlusEnabled() && hasAutoPlus()) {
            return R.string.Philips_ModeAutoPlusShort;
        } else {
            return R.string.Philips_ModeAutoShort;
        }
    }

    @Override
    public PurifierWorkMode[] getFanSpeedStates() {
        return null;
    }

    public PurifierWorkMode[] getPendingAccessories() {
        return null;
    }

    public PurifierWorkMode[] getOptionalAccessories() {
        return null;
    }

    /**
     * D03221 is the value updateReadings uses as the PM2.5 input.
     */
    public int getParticleValue() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D03221");
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
            }
        }
        return 0;
    }

    @Override
    public int getFilterLife() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D03110");
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
            }
        }
        return 0;
    }

    public int getPreFilterLife() {
        return 0;
    }

    public int getTimerMinutes() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D0320F");
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
            }
        }
        return 0;
    }

    public int getFanSpeedTimer() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D03137");
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
            }
        }
        return 0;
    }

    @Override
    public int getTemperature() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D03125");
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
            }
        }
        return 0;
    }

    @Override
    public int getFanSpeed() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D03104");
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
            }
        }
        return 0;
    }

    public String getCustomName() {
        return "";
    }

    /**
     * Assumes sensors are available, since both reading fields are dereferenced. Missing
     * properties read as 0, and without a port or property map nothing changes.
     */
    public void updateReadings() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object iaqlValue = properties.get("D03120");
                Object pm25Value = properties.get("D03221");
                int iaql = iaqlValue instanceof Number ? ((Number) iaqlValue).intValue() : 0;
                int pm25 = pm25Value instanceof Number ? ((Number) pm25Value).intValue() : 0;

                // This must run before the copies at the end, which take level, textResId and rank
                // from the freshly updated primary reading.
                AirApplianceUtils.applyVocReading(primaryReading, iaql);

                // Hazard levels are loaded once and keyed on the sensorName current at that
                // moment. If onMetaLoaded changes the key later, the levels are not reloaded.
                if (hazardLevels == null) {
                    DeviceInfo3 repository = getApplianceRepository();
                    hazardLevels = repository.loadIndexTable(secondaryReading.sensorName);
                }
                // Without hazard levels the PM2.5 reading falls back to the primary reading's value
                secondaryReading.scale = hazardLevels == null ? primaryReading.scale : AirApplianceUtils.interpolate(hazardLevels, pm25);
                // With pm25 = 35, rawValue becomes 35 and the subtitle comes from
                // formatValueOrDash(35). The category fields below are copied, so both readings
                // always show the primary reading's level.
                secondaryReading.rawValue = pm25;
                secondaryReading.subtitle = AirApplianceUtils.formatValueOrDash(pm25);
                secondaryReading.level = primaryReading.level;
                secondaryReading.textResId = primaryReading.textResId;
                secondaryReading.rank = primaryReading.rank;
            }
        }
    }

    @Override
    public ArrayList getMainItems() {
        return readings;
    }

    public ArrayList getDataSources() {
        return dataSources;
    }

    @Override
    public int getFilterCount() {
        return 0;
    }

    public boolean isFilterSmart() {
        return false;
    }

    public boolean isEmergencyMode() {
        return false;
    }

    public PurifierWorkMode[] getFanSpeedItems() {
        return getModes();
    }

    public TimerOption[] getFilterTypes() {
        return null;
    }

    @Override
    public int getVolumeLevel() {
        Port port = getStatusPort();
        if (port != null) {
            Map<String, Object> properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D03130");
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
            }
        }
        return 0;
    }

    @Override
    public TimerOption[] getHumidityOptions() {
        return null;
    }

    @Override
    public TimerOption[][] getLevelGrid() {
        return null;
    }

    @Override
    public ArrayList getSettingsItems() {
        return readings;
    }

    @Override
    public boolean isPowerOn() {
        // The power state comes from the reported device state rather than the status port; no
        // state or no reported part counts as off.
        DeviceState state = getDeviceState();
        if (state != null) {
            Reported reported = state.getReported();
            if (reported != null) {
                return reported.getPowerOn();
            }
        }
        return false;
    }

    /**
     * Without a current reading the result is not_applicable. With power on, scanning wins,
     * otherwise level 1 to 4 picks Good, Moderate, Unhealthy or VeryUnhealthy, and any other level
     * gives not_applicable. With power off, a level below 2, including 0, gives Off_Good, and a
     * level of 3 gives Off.
     */
    public int getHeadingTextRes() {
        PHAirReading warningReading = getCurrentReading();
        if (warningReading == null) {
            return R.string.not_applicable;
        } else {
            if (isPowerOn()) {
                if (isScanning()) {
                    return R.string.Philips_DeviceView_Heading_On_Scanning;
                } else {
                    switch (warningReading.level) {
                        case 1:
                            return R.string.Philips_DeviceView_Heading_On_Good;
                        case 2:
                            return R.string.Philips_DeviceView_Heading_On_Moderate;
                        case 3:
                            return R.string.Philips_DeviceView_Heading_On_Unhealthy;
                        case 4:
                            return R.string.Philips_DeviceView_Heading_On_VeryUnhealthy;
                        default:
                            return R.string.not_applicable;
                    }
                }
            }
            if (warningReading.level < 2) {
                return R.string.Philips_DeviceView_Heading_Off_Good;
            } else {
                return R.string.Philips_DeviceView_Heading_Off;
            }
        }
    }

    @Override
    public boolean isScanning() {

        // True only with sensors available, the secondary reading still present in readings, and
        // that reading reporting isInvalid; getHeadingTextRes shows the scanning heading in that
        // case.
        boolean isOffline = false;
        if (isSensorAvailable()) {

            PHAirReading warningReading = getSecondaryReading();
            if (readings.contains(warningReading) && warningReading.isInvalid()) {
                isOffline = true;
            }
        }
        return isOffline;
    }

    public int getModeIconRes(PurifierWorkMode purifierWorkMode) {
        // Device meta is dereferenced without a check, so this must only be called once meta is
        // loaded, as onMetaLoaded ensures.
        DeviceInfo deviceInfo = getDeviceMeta();
        String targetValue = deviceInfo.getSensorValue(purifierWorkMode.modeId);
        int iconRes = getApplianceRepository().getDrawableResId(targetValue);
        // A repository result of 0 means no drawable was found, so the philipsauto icon is used.
        return iconRes == 0 ? R.drawable.philipsauto : iconRes;
    }

    @Override
    public void onMetaLoaded() {
        // Runs from the constructor and again when meta arrives; with no meta nothing changes.
        if (getDeviceMeta() != null) {
            if (isSensorAvailable()) {
                // The category chooses the sensorName pair: "standard" gives the pollution pair,
                // "india" gives the india pair, and any other value, including null, gives the
                // allergen pair.
                if (Intrinsics.areEqual("standard", getDeviceMeta().category)) {
                    secondaryReading.sensorName = "philips_pm25_pollution";
                    primaryReading.sensorName = "iaql_pollution";
                } else if (Intrinsics.areEqual("india", getDeviceMeta().category)) {
                    secondaryReading.sensorName = "philips_pm25_india";
                    primaryReading.sensorName = "iaql_india";
                } else {
                    secondaryReading.sensorName = "philips_pm25_allergen";
                    primaryReading.sensorName = "iaql_allergen";
                }
            }
            // Icons are assigned only when valueMap is present; otherwise the modes keep whatever
            // iconRes they had.
            if (getDeviceMeta().valueMap != null) {
                PurifierWorkMode[] workModes = getModes();
                if (workModes != null) {
                    for (PurifierWorkMode workMode : workModes) {
                        workMode.iconRes = getModeIconRes(workMode);
                    }
                }
                PurifierWorkMode[] speedModes = getFanSpeedStates();
                if (speedModes != null) {
                    for (PurifierWorkMode speedMode : speedModes) {
                        // A mode without an entry passes null to getDrawableResId, and a result of
                        // 0 falls back to philipsfanspeed.
                        String iconName = getDeviceMeta().getStringOrDefault(speedMode.modeId, null);
                        int iconRes = getApplianceRepository().getDrawableResId(iconName);
                        if (iconRes == 0) {
                            iconRes = R.drawable.philipsfanspeed;
                        }
                        speedMode.iconRes = iconRes;
                    }
                }
            }
        }
    }

    /**
     * Called from the constructor, so an override must not depend on the subclass's own fields.
     */
    public boolean isSensorAvailable() {
        return true;
    }

    public final void setCurrentReading(PHAirReading pHAirReading) {
        this.currentReading = pHAirReading;
    }

    /**
     * These accessors return the fields themselves, so changes made through the result affect this
     * device.
     */
    public final Advice getStatusInfoCopy() {
        return statusInfo;
    }

    public final PHAirReading getPrimaryReadingCopy() {
        return primaryReading;
    }

    public final PHAirReading getSecondaryReadingCopy() {
        return secondaryReading;
    }

    @Override
    public PHAirReading getCurrentReading() {
        return currentReading;
    }

    public final ArrayList getReadingsCopy() {
        return readings;
    }

    /**
     * Remaining hours from property D0520D of the given filter port; a reported lifetime D05207 of
     * 1 or more replaces the filter's own. Without the port or its properties the filter is left
     * as it is.
     */
    public void updatePrimaryFilter(PHFilter filter, Port port) {
        updateFilter(filter, port, "D0520D", "D05207");
    }

    /**
     * Same as updatePrimaryFilter with properties D0540E (remaining) and D05408 (lifetime).
     */
    public void updateSecondaryFilter(PHFilter filter, Port port) {
        updateFilter(filter, port, "D0540E", "D05408");
    }

    /**
     * For example, a reported lifetime of 4800 with remaining 1200 calls
     * updateLifetimeAndRemaining(4800, 1200). A lifetime of 0, or a missing one, keeps
     * filter.lifetime. If the remaining value is not a number, nothing changes even when a
     * lifetime was reported.
     */
    private void updateFilter(PHFilter filter, Port port, String remainingKey, String lifetimeKey) {
        if (port == null || port.getProperties() == null) {
            return;
        }
        Object remaining = port.getProperties().get(remainingKey);
        Object lifetime = port.getProperties().get(lifetimeKey);
        int totalLife = filter.lifetime;
        if (lifetime instanceof Number && ((Number) lifetime).intValue() >= 1) {
            totalLife = ((Number) lifetime).intValue();
        }
        if (remaining instanceof Number) {
            filter.updateLifetimeAndRemaining(totalLife, ((Number) remaining).intValue());
        }
    }
}
