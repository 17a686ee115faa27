/*
 * Maps the purifier's reported cloud state onto the app's device-control calls. Reads come from
 * the status port and the filter read port by property keys such as D0310C; a missing port or a
 * non-numeric value falls back to null, 0 or no change. Writes are put into a HashMap and go out
 * through sendProperties, which forwards to sendPortValues. A model subclass overrides the hooks
 * (getModes, getTimerOptions, getLightModes, the layouts), and every control member built on them
 * follows. When a port is applied, the status port refreshes the readings before onPortUpdated
 * hands any port to the model.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import com.philips.cl.daconnect.IoTConnect;
import com.philips.cl.daconnect.device_control.model.DeviceState;
import com.philips.cl.daconnect.device_control.model.Reported;
import com.philips.cl.daconnect.device_control.model.remote.port.Port;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHFilter;

import io.bravotia.philips.model.PHAirReading;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Base for purifier models on the PDA cloud. A model class supplies its modes, options, filters and
 * layouts; this class reads the reported state and the ports, and sends through the Control port.
 * The defaults below describe a model with no extra options, filters or stored value.
 */
public abstract class BasePurifierAppliance extends AbstractPhilipsAirDevice {

    public BasePurifierAppliance(DeviceHolder deviceHolder, IoTConnect ioTConnect, DeviceInfo3 repository) {
        super(deviceHolder, ioTConnect, repository);
    }

    /**
     * The meta is read on each request through getDeviceInfo, so there is nothing to rebuild here.
     */
    @Override
    public void onMetaLoaded() {
    }

    /**
     * Every applied port, whatever its name, is handed to the model; the status port first refreshes
     * the readings from its values.
     */
    @Override
    public void onPortApplied(Port port) {
        // Intrinsics.areEqual treats two nulls as equal, so a null status port name matches a port
        // whose name is also null.
        if (Intrinsics.areEqual(getStatusPortName(), port.getPortName())) {
            // Runs before onPortUpdated, so a model reacting to the status port can rely on this
            // refresh having happened.
            updateReadings();
        }
        onPortUpdated(port);
    }

    public void onPortUpdated(Port port) {
    }

    /**
     * Strings and drawables come from the appliance repository.
     */
    public final DeviceInfo3 getStrings() {
        return getApplianceRepository();
    }

    public final DeviceInfo getDeviceInfo() {
        return getDeviceMeta();
    }

    public final Port getConfigPort() {
        return configPort;
    }

    /**
     * The device's ctn; null until the device reports one.
     */
    public String getApplianceType() {
        return getModelType();
    }

    /**
     * The reported power state; no device state counts as off.
     */
    public boolean isPoweredOn() {
        // A null state or a null reported block yields false; otherwise the reported power flag is
        // returned as is.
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
     * The mode whose value equals status property D0310C, or null when the port, the property or a
     * matching mode is missing.
     */
    @Override
    public PurifierWorkMode getCurrentMode2() {
        Port port = getStatusPort();
        if (port != null) {
            Map properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get("D0310C");
                // Only numeric values count, so a non-numeric value gives null. intValue
                // truncates, so a reported 2.0 matches a mode whose value is the Integer 2.
                if (value instanceof Number) {
                    Integer modeValue = ((Number) value).intValue();
                    // The first matching mode in getModes order wins; an empty getModes array
                    // gives null.
                    for (PurifierWorkMode mode : getModes()) {
                        if (Intrinsics.areEqual(mode.value, modeValue)) {
                            return mode;
                        }
                    }
                }
            }
        }
        return null;
    }

    public void sendProperties(HashMap values) {
        // The single send path for applyChange and setModeValue, so a subclass that overrides
        // sendProperties intercepts both.
        sendPortValues(values);
    }

    /**
     * Remaining hours from filter read property D0520D; a reported lifetime D05207 of 1 or more
     * replaces the filter's own. Without the filter read port the filter is left as it is.
     */
    public void updatePrimaryFilter(PHFilter filter, String modelId) {
        updateFilter(filter, "D0520D", "D05207");
    }

    /**
     * Same as updatePrimaryFilter with properties D0540E (remaining) and D05408 (lifetime).
     */
    public void updateSecondaryFilter(PHFilter filter, String modelId) {
        updateFilter(filter, "D0540E", "D05408");
    }

    private void updateFilter(PHFilter filter, String remainingKey, String lifetimeKey) {
        Port port = getFilterReadPort();
        if (port == null || port.getProperties() == null) {
            return;
        }
        Object remaining = port.getProperties().get(remainingKey);
        Object lifetime = port.getProperties().get(lifetimeKey);
        // Starts from the filter's own lifetime, so a missing, non-numeric or zero reported
        // lifetime keeps it. For example, filter.lifetime 4800 with a reported lifetime of 2400
        // gives totalLife 2400, while a reported 0 keeps 4800.
        int totalLife = filter.lifetime;
        if (lifetime instanceof Number && ((Number) lifetime).intValue() >= 1) {
            totalLife = ((Number) lifetime).intValue();
        }
        // Nothing is written when the remaining value is missing or not a number, even if a new
        // lifetime was read. With remaining 1200 and totalLife 2400, the call is
        // updateLifetimeAndRemaining(2400, 1200).
        if (remaining instanceof Number) {
            filter.updateLifetimeAndRemaining(totalLife, ((Number) remaining).intValue());
        }
    }

    /**
     * The icon named by the device info for this mode, or the generic auto icon.
     */
    public int getModeIcon(PurifierWorkMode mode) {
        DeviceInfo info = getDeviceInfo();
        if (info != null) {
            int iconRes = getStrings().getDrawableResId(info.getSensorValue(mode.modeId));
            // A zero id from getDrawableResId falls through to the auto icon, as does null device
            // info.
            if (iconRes != 0) {
                return iconRes;
            }
        }
        return R.drawable.philipsauto;
    }

    /**
     * Off when powered off, otherwise no heading.
     */
    public int getHeadingResId() {
        return isPoweredOn() ? R.string.not_applicable : R.string.Philips_DeviceView_Heading_Off;
    }

    public String getDisplayName() {
        return getName();
    }

    public int getDashboardLayoutId() {
        return R.layout.dashboard_purifier_control;
    }

    public int getCompactLayoutId() {
        return R.layout.dashboard_purifier_control_compact;
    }

    /**
     * 0: the model has no detail layout of its own.
     */
    public int getDetailLayoutId() {
        return 0;
    }

    /** The control screen shows the model's detail layout. */
    @Override
    public int getControlLayout() {
        // With the default getDetailLayoutId this is 0, so a model without a detail layout of its
        // own reports no control layout.
        return getDetailLayoutId();
    }

    public boolean hasPowerToggle() {
        return true;
    }

    /** Supported, as the MXCHIP models are. */
    @Override
    public boolean isSupported() {
        return true;
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean supportsDeviceControl() {
        return false;
    }

    /** The control screen takes commands for models that support device control, once ready. */
    @Override
    public boolean isControllable() {
        // Both conditions must hold: with the default supportsDeviceControl of false, this stays
        // false however ready the device is.
        return supportsDeviceControl() && isReady();
    }

    /**
     * These three return null rather than an empty list, unlike getFilters, so a caller that
     * iterates them must check for null first.
     */
    public ArrayList getExtraSensors() {
        return null;
    }

    public ArrayList getExtraOptions() {
        return null;
    }

    public ArrayList getExtraSettings() {
        return null;
    }

    public ArrayList getFilters() {
        return new ArrayList();
    }

    public TimerOption[] getBrightnessOptions() {
        return new TimerOption[0];
    }

    public TimerOption[] getTimerOptions() {
        return new TimerOption[0];
    }

    public TimerOption[] getLightModes() {
        return new TimerOption[0];
    }

    public PurifierWorkMode[] getModes() {
        return new PurifierWorkMode[0];
    }

    public int getStoredValue() {
        return 0;
    }

    public void setStoredValue(int value) {
    }

    // ---- DeviceControl: the members below read the status port with the same D03xx keys as the
    // rest of this class and its superclass, and send through sendPortValues. Members
    // with no meaning for these purifiers return a neutral value.

    /**
     * The numeric value of a status port property, or 0 when the port, its map or a numeric value
     * is missing.
     */
    private int statusInt(String key) {
        // A reported 0 and a missing value both give 0, so isManualMode and isDisplayOn cannot
        // tell the two apart.
        Port port = getStatusPort();
        if (port != null) {
            Map properties = port.getProperties();
            if (properties != null) {
                Object value = properties.get(key);
                if (value instanceof Number) {
                    return ((Number) value).intValue();
                }
            }
        }
        return 0;
    }

    /**
     * The current mode as an Accessory (value D0310C, code the mode's name), or null when
     * getCurrentMode2 is null.
     */
    @Override
    public Accessory getCurrentMode() {
        PurifierWorkMode mode = getCurrentMode2();
        return mode == null ? null : new Accessory(mode.value, mode.nameResId);
    }

    @Override
    public Accessory findMode() {
        return getCurrentMode();
    }

    /**
     * Sends the mode's value under its key (D0310C when the mode has no key). A null mode sends
     * nothing.
     */
    @Override
    public void applyChange(PurifierWorkMode mode) {
        if (mode == null) {
            return;
        }
        HashMap map = new HashMap();
        // A null or empty key falls back to D0310C. A fan speed state from getFanSpeedStates
        // therefore goes out under D0312C, while a mode without a key goes out as a mode change.
        map.put(mode.key != null && !mode.key.isEmpty() ? mode.key : "D0310C", mode.value);
        sendProperties(map);
    }

    @Override
    public void applyDeviceValue(PurifierWorkMode mode) {
        applyChange(mode);
    }

    /**
     * Applies the mode of getModes whose modeId or value (as text) equals the argument; nothing is
     * sent when none matches.
     */
    @Override
    public void setMode(String mode) {
        if (mode == null) {
            return;
        }
        PurifierWorkMode[] modes = getModes();
        if (modes == null) {
            return;
        }
        for (PurifierWorkMode candidate : modes) {
            // Each candidate is tested on both its modeId and its value's text, in getModes order,
            // and the first that matches either is applied. For a mode with value 2, the string
            // "2" selects it.
            if (mode.equals(candidate.modeId) || mode.equals(String.valueOf(candidate.value))) {
                applyChange(candidate);
                return;
            }
        }
    }

    /**
     * Sends the accessory's value as mode D0310C; a null accessory or value sends nothing.
     */
    @Override
    public void setModeValue(Accessory accessory) {
        if (accessory == null || accessory.value == null) {
            return;
        }
        HashMap map = new HashMap();
        map.put("D0310C", accessory.value);
        sendProperties(map);
    }

    @Override
    public PurifierWorkMode[] getModeControls() {
        return getModes();
    }

    /** Status property D0310C. */
    @Override
    public int getMode() {
        return statusInt("D0310C");
    }

    @Override
    public int getRawMode() {
        return statusInt("D0310C");
    }

    @Override
    public boolean isOn() {
        return isPoweredOn();
    }

    /** Power goes through the inherited setPower, the device power command. */
    @Override
    public void setPowerOn(boolean on) {
        setPower(on);
    }

    /** Same as isNightMode: mode D0310C is 49. */
    @Override
    public boolean isSleepMode() {
        return isNightMode();
    }

    /** No separate sleep switch on these purifiers; sleep is one of getModes. Sends nothing. */
    @Override
    public void setSleepMode(boolean enabled) {
    }

    @Override
    public void setChildLock2(boolean enabled) {
        setChildLock(enabled);
    }

    // Fan speed: D0312C (steps 1..4 map to fanSpeedLevels), D03135 (percent), D03137 (timer).

    @Override
    public int getFanSpeedIndex() {
        return getFanModeIndex();
    }

    @Override
    public int getFanStep() {
        return getFanModeIndex();
    }

    @Override
    public int getSpeedLevel() {
        return getFanModeIndex();
    }

    @Override
    public int getFanSpeedRaw() {
        return statusInt("D0312C");
    }

    @Override
    public int getRawSpeed() {
        return statusInt("D0312C");
    }

    @Override
    public int getSpeedValue() {
        return getFanSpeedPercent();
    }

    @Override
    public int getTargetSpeed() {
        return getFanSpeedPercent();
    }

    /** Steps outside 1..4 send nothing. */
    @Override
    public void setSpeedLevel(int value) {
        // The upper bound is fanSpeedLevels.length, so the accepted range follows that array; 0
        // and negative values are ignored.
        if (value >= 1 && value <= fanSpeedLevels.length) {
            setFanSpeedStep(value);
        }
    }

    @Override
    public void setSpeedByStep(int step) {
        setSpeedLevel(step);
    }

    @Override
    public void onStep(int step) {
        setSpeedLevel(step);
    }

    @Override
    public void setSpeed(int value) {
        setFanSpeedPercent(value);
    }

    @Override
    public void setFanSpeedPair(int first, int second) {
        setFanSpeedWithTimer(first, second);
    }

    /** The fan speed steps of fanSpeedLevels, sent as D0312C. */
    @Override
    public PurifierWorkMode[] getFanSpeedStates() {
        // fanSpeedLevels must have no more than four entries, one for each short name here. Each
        // state carries the key D0312C, so applyChange sends it as a fan speed step.
        int[] names = {R.string.Philips_FanSpeed1Short, R.string.Philips_FanSpeed2Short, R.string.Philips_FanSpeed3Short, R.string.Philips_FanSpeed4Short};
        PurifierWorkMode[] states = new PurifierWorkMode[fanSpeedLevels.length];
        for (int i = 0; i < states.length; i++) {
            states[i] = new PurifierWorkMode("D0312C", fanSpeedLevels[i], names[i], names[i]);
        }
        return states;
    }

    /** The fan speed step that D0312C reports (the first step for an unknown value). */
    @Override
    public PurifierWorkMode getSpeedSetting() {
        // For example, index 3 picks states[2], while index 0 is raised to 1 and picks states[0].
        return getFanSpeedStates()[Math.max(getFanModeIndex(), 1) - 1];
    }

    /** A reported fan speed step is shown as the manual speed. */
    @Override
    public boolean isManualMode() {
        // Any positive D0312C counts; a missing value reads as 0 and so as not manual.
        return statusInt("D0312C") > 0;
    }

    @Override
    public TimerOption[] getFanLevels() {
        return new TimerOption[0];
    }

    /** The light modes, as the schedule sheet lists them. */
    @Override
    public TimerOption[] getLevelArray() {
        return getLightModes();
    }

    // Timer: D0320F, with the options of getTimerOptions.

    @Override
    public int getTimer() {
        return getTimerMinutes();
    }

    @Override
    public int getTimerValue() {
        return getTimerMinutes();
    }

    @Override
    public boolean hasTimer() {
        TimerOption[] options = getTimerOptions();
        // Timer support comes from the model's options: the default empty array means no timer.
        return options != null && options.length > 0;
    }

    @Override
    public void onTimer(int value) {
        setTimerMinutes(value);
    }

    @Override
    public void setTimer(int value) {
        setTimerMinutes(value);
    }

    @Override
    public TimerOption[] getLevelOptions() {
        return getTimerOptions();
    }

    /** The option of getTimerOptions whose value equals the timer D0320F, or null. */
    @Override
    public TimerOption findLevel() {
        TimerOption[] options = getTimerOptions();
        if (options != null) {
            int timer = getTimerMinutes();
            for (TimerOption option : options) {
                // Uses exact equality on the timer value, so a value that is not among the options
                // gives null rather than the nearest option.
                if (option.value == timer) {
                    return option;
                }
            }
        }
        return null;
    }

    /** Sends the option's value as timer D0320F; a null option sends nothing. */
    @Override
    public void setLevel(TimerOption option) {
        if (option != null) {
            setTimerMinutes(option.value);
        }
    }

    @Override
    public void setLevelValue(int value) {
        setTimerMinutes(value);
    }

    // Filters: the filter read port.

    @Override
    public boolean isFilterPresent() {
        // Presence means only that the filter read port exists; isFilterReady adds no further
        // check.
        return getFilterReadPort() != null;
    }

    @Override
    public boolean isFilterReady() {
        return isFilterPresent();
    }

    @Override
    public boolean isFilterOk() {
        return !isFilterReplaceNeeded();
    }

    // Status and air quality.

    /** Status flags D03240. */
    @Override
    public int getStatus() {
        return getStatusFlags();
    }

    @Override
    public int getRawStatus() {
        return getStatusFlags();
    }

    /** Air quality level D03122. */
    @Override
    public int getAirQuality() {
        return getAirQualityLevel();
    }

    @Override
    public String getCurrentStatus() {
        return null;
    }

    @Override
    public String getStatusString() {
        return null;
    }

    @Override
    public ArrayList getReadingHistory() {
        // Returns the field itself, so changes a caller makes to the list reach this appliance.
        return readingHistory;
    }

    /** The readings come from the status port (onPortApplied); their history from the cloud. */
    @Override
    public boolean hasReadings() {
        // A null list and an empty list both count as no readings.
        return readings != null && !readings.isEmpty();
    }

    @Override
    public PHAirReading getSecondary() {
        return getSecondaryReading();
    }

    @Override
    public PHAirReading getAltReading() {
        return null;
    }

    @Override
    public PHAirReading getHumidityReading() {
        return null;
    }

    @Override
    public PHAirReading getLevelReading() {
        return null;
    }

    // No meaning for these purifiers.

    @Override
    public int getRunHours() {
        return 0;
    }

    /** The modes, as the schedule sheet lists them. */
    @Override
    public PurifierWorkMode[] getFanStates() {
        return getModes();
    }

    @Override
    public PurifierWorkMode[] getHumStates() {
        return new PurifierWorkMode[0];
    }

    @Override
    public PurifierWorkMode[] getGradeStates() {
        return new PurifierWorkMode[0];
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
    public boolean isDevicePaired() {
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
    public boolean supportsBoost() {
        return false;
    }

    @Override
    public void setBoost(int value) {
    }

    /** The light is on while its brightness (status D03105) is above 0. */
    @Override
    public boolean isDisplayOn() {
        return statusInt("D03105") > 0;
    }

    /** Switches the light as setSpeedPercent does (D03104 and D03105: 100 or 0). */
    @Override
    public void setDisplayOn(boolean on) {
        setSpeedPercent(on ? 100 : 0);
    }
}
