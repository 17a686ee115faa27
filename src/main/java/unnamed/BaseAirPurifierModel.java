/*
 * Shared base for air purifier appliance models. It keeps an allergen reading and a PM2.5 reading
 * plus an advice list. It turns UI control calls into int, string or paired-int commands whose
 * keys and encodings depend on productType (3, 2 or any other value), and reads state back from
 * the properties map. getFanStates is left abstract. onModelReady assigns sensor names and icon
 * codes once the model description exists, and runs from the constructor if the model is already
 * set. onModelUpdated calls syncReadings to refresh both readings, then picks which one is current
 * and rebuilds the advice.
 */
package unnamed;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.model.PersonalizeBean;

import java.util.ArrayList;

public abstract class BaseAirPurifierModel extends BaseAppliance3 implements DeviceControl {
    /**
     * Created as the allergen reading and used as the initial currentReading; syncReadings fills
     * it from the device status and copies its level, rank and text into secondaryReading.
     */
    public PHAirReading primaryReading;
    /**
     * PM2.5 reading; syncReadings overwrites its scale, raw value, subtitle, level, rank and text
     * on every call.
     */
    public final PHAirReading secondaryReading;
    /**
     * Advice built with status 0 and no earlier advice; onModelUpdated passes it back to
     * buildPurifierAdvice together with the current status.
     */
    public final Advice baseReading;
    /**
     * Holds only baseReading after construction; it is handed out unchanged by getReadingHistory.
     */
    public final ArrayList readingHistory = new ArrayList();
    /**
     * Maps 1-based speed steps to raw speed values: step 1 is 1, step 2 is 4, step 3 is 7 and step
     * 4 is 10. setSpeedByStep indexes it with step - 1 and getFanStep maps back from it.
     */
    public final int[] speedSteps = new int[]{1, 4, 7, 10};
    public final int[] timerSteps = new int[]{1, 4, 7, 10};
    /**
     * Holds secondaryReading first and primaryReading second; the same list is returned by
     * getSettingsItems, getMainItems and getDashboardItems.
     */
    public final ArrayList readings = new ArrayList();
    /**
     * One shared list, cleared and refilled by getControlItems and onModelUpdated, so after either
     * call it holds at most one reading.
     */
    public final ArrayList selectedReadings = new ArrayList();
    public PHAirReading currentReading;
    /**
     * Cache filled on the first getFanLevels call.
     */
    public TimerOption[] levels;
    /**
     * Fetched from the store by the secondary reading's sensor name; syncReadings retries the
     * lookup on each call while it is still null.
     */
    public ArrayList fanSpeedList;

    public BaseAirPurifierModel(DeviceContext store, DeviceInfo3 info) {
        super(store, info);

        // Both readings are built from the info's resources before the lists below reference them,
        // so the readings list never holds nulls.
        this.primaryReading = PHAirReading.createAllergen(info.getResources2());
        this.secondaryReading = PHAirReading.createPm25(info.getResources2());

        currentReading = primaryReading;
        this.readings.add(this.secondaryReading);
        this.readings.add(this.primaryReading);

        // Built with status 0 as a neutral starting advice until the first onModelUpdated supplies
        // a real status.
        baseReading = AirApplianceUtils.buildPurifierAdvice(0, null, info.getResources2());
        readingHistory.add(baseReading);

        // model is set by the superclass constructor; when it is not yet known, onModelReady has
        // to be called later to assign sensor names and icons.
        if (model != null) {
            onModelReady();
        }
    }

    @Override
    public ArrayList getReadingHistory() {
        return readingHistory;
    }

    @Override
    public Accessory[] getSensorTypes() {
        return null;
    }

    @Override
    public PurifierWorkMode[] getHumStates() {
        return null;
    }

    @Override
    public boolean isSwing() {
        return false;
    }

    @Override
    public boolean isSleepMode() {
        // Sleep mode is detected only when the int property equals 49 exactly; a missing or
        // different value reads as not sleeping.
        return 49 == properties.getInt("");
    }

    @Override
    public void setSpeedOn(int speed, boolean b) {
        // Sends the speed together with a flag of 1 or 0, so the on/off state and the speed go out
        // in one paired command.
        if (b) {
            this.sendIntPairCommand("", speed, "", 1);
        } else {
            this.sendIntPairCommand("", speed, "", 0);
        }
    }

    @Override
    public ArrayList getControlItems() {
        // Replaces the list contents with the current reading; if currentReading is null, whatever
        // the list held before is returned unchanged.
        if (currentReading != null) {
            selectedReadings.clear();
            selectedReadings.add(currentReading);
        }
        return selectedReadings;
    }

    @Override
    public void setNightLight(boolean nightLightOn) {
        // Product types 2 and 3 take an int brightness of 100 or 0; every other type gets a string
        // command instead.
        if (2 == productType) {
            sendIntCommand("", nightLightOn ? 100 : 0);
        } else if (3 == productType) {
            sendIntCommand("", nightLightOn ? 100 : 0);
        } else {
            sendStringCommand("", nightLightOn ? "" : "");
        }
    }

    @Override
    public void setSleepMode(boolean sleepMode) {
        // Type 3 encodes sleep mode as 1 or 0, type 2 as a string with "OFF" for false, and other
        // types as a different string pair.
        if (3 == productType) {
            sendIntCommand("", sleepMode ? 1 : 0);
        } else if (2 == productType) {
            sendStringCommand("", sleepMode ? "" : "OFF");
        } else {
            sendStringCommand("", sleepMode ? "" : "");
        }
    }

    @Override
    public TimerOption[][] getLevelGrid() {
        return null;
    }

    @Override
    public void setBoost(int boost) {
        sendIntCommand("", boost);
    }

    @Override
    public void setTimer(int hours) {
        if (3 == productType) {
            sendIntCommand("", hours);
        } else {
            sendIntCommand("", hours);
        }
    }

    @Override
    public void setPowerOn(boolean on) {
        sendIntCommand("", on ? 1 : 0);
    }

    @Override
    public void setSpeedPercent(int speed) {
        // The first value is 100 for any non-zero speed and 0 for zero. For example, speed 50 on
        // type 3 sends (100, 50) and speed 0 sends (0, 0). Other types send a string picked by
        // whether the speed is zero, paired with the speed.
        if (3 == productType) {
            sendIntPairCommand("", speed == 0 ? 0 : 100, "", speed);
        } else if (2 == productType) {
            sendIntPairCommand("", speed == 0 ? 0 : 100, "", speed);
        } else {
            sendStringIntCommand("", speed == 0 ? "" : "", "", speed);
        }
    }


    @Override
    public void onStep(int speed) {
    }

    public void setBrightness(int brightness) {
    }

    @Override
    public void setSpeed(int speed) {
        sendIntCommand("", speed);
    }

    @Override
    public void setFanSpeedStep(int speedStep) {
        sendIntCommand("", speedStep);
    }

    @Override
    public void setFanSpeedPair(int mode, int level) {
        // Only mode 2 carries a level; for any other mode the level argument is ignored and just
        // the mode is sent.
        if (mode == 2) {
            sendIntPairCommand("", mode, "", level);
        } else {
            sendIntCommand("", mode);
        }
    }

    @Override
    public void setChildLock(boolean childLock) {
        sendIntCommand("", childLock ? 1 : 0);
    }

    @Override
    public void setPersonalization(PersonalizeBean bean) {

    }

    @Override
    public void setMode(String modeName) {
        if (3 == productType) {
            sendIntCommand("", "".equals(modeName) ? 1 : 0);
        } else if (2 == productType) {
            sendStringCommand("", "".equals(modeName) ? "" : "");
        } else {
            sendStringCommand("", modeName);
        }
    }

    @Override
    public void setFanLevel(GearMode mode) {
    }

    @Override
    public void setLevel(TimerOption level) {
        // level must be non-null; only its numeric value is sent.
        sendIntCommand("", level.value);
    }

    @Override
    public void setSpeedByStep(int step) {
        // step must be 1 to 4. For example, step 3 sends speedSteps[2] = 7; 0 or 5 throws
        // ArrayIndexOutOfBoundsException.
        if (3 == productType) {
            sendIntCommand("", speedSteps[step - 1]);
        } else if (2 == productType) {
            sendIntCommand("", speedSteps[step - 1]);
        } else {
            sendIntCommand("", speedSteps[step - 1]);
        }
    }

    @Override
    public void setModeValue(Accessory value) {
        // Type 3 sends only Integer values and silently skips any other type. The other product
        // types send value.toString(). Any exception, including a null accessory or a null value,
        // is caught and the call does nothing.
        try {
            if (3 == productType) {
                if (value.value instanceof Integer) {
                    sendIntCommand("", (Integer) value.value);
                }
            } else if (2 == productType) {
                sendStringCommand("", value.value.toString());
            } else {
                sendStringCommand("", value.value.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Updates primaryReading from the status code first, then derives secondaryReading from the
     * PM2.5 value and from primaryReading, so this order must be kept.
     */
    public void syncReadings() {
        int status = this.getStatus();

        AirApplianceUtils.applyVocReading(this.primaryReading, status);

        int pm25 = this.getPm25();

        if (fanSpeedList == null) {
            fanSpeedList = store.getSubscribedFeatures(this.secondaryReading.sensorName);
        }

        // With a fan speed list, the scale is interpolated at the current PM2.5 value; without
        // one, the PM2.5 reading reuses the allergen reading's scale.
        this.secondaryReading.scale = fanSpeedList == null
                ? this.primaryReading.scale
                : AirApplianceUtils.interpolate(fanSpeedList, pm25);
        this.secondaryReading.rawValue = pm25;
        this.secondaryReading.subtitle = AirApplianceUtils.formatValueOrDash(pm25);
        // Level, rank and text are copied from the allergen reading, so both readings always show
        // the same quality band whatever the PM2.5 value is.
        this.secondaryReading.level = this.primaryReading.level;
        this.secondaryReading.rank = this.primaryReading.rank;
        this.secondaryReading.textResId = this.primaryReading.textResId;
    }

    public void applyReading(PHAirReading reading) {
        AirApplianceUtils.applyGasReading(reading, getTargetSpeed());
    }

    @Override
    public GearMode getFanLevel() {
        return null;
    }

    @Override
    public boolean isFilterReady() {
        // A device that does not report the key counts as ready; otherwise only the value 1
        // counts.
        if (properties.hasKey("")) {
            return 1 == properties.getInt("");
        } else {
            return true;
        }
    }

    @Override
    public boolean hasReadings() {
        return readings != null && !readings.isEmpty();
    }

    @Override
    public ArrayList getSettingsItems() {
        return this.readings;
    }

    @Override
    public boolean isAutoSupported() {
        return false;
    }

    @Override
    public int getFilterCount() {
        // Returns -1 when the property is absent.
        return properties.getIntOrDefault("", -1);
    }

    @Override
    public void setFilter(PHFilter newFilter) {
        // Each filter carries its own command key, so one method serves every filter.
        sendIntCommand(newFilter.command, newFilter.lifetime);
    }

    @Override
    public boolean supportsBoost() {
        return false;
    }

    @Override
    public int getMode() {
        return properties.getInt("");
    }


    @Override
    public int getSpeedValue() {
        return properties.getInt("");
    }

    @Override
    public boolean hasTimer() {
        // For types 3 and 2, a missing key gives -1, so the timer counts as set only for values
        // above 0; other types compare a string property.
        if (3 == productType) {
            return properties.getIntOrDefault("", -1) > 0;
        } else if (2 == productType) {
            return properties.getIntOrDefault("", -1) > 0;
        } else {
            return "".equals(properties.getString(""));
        }
    }

    @Override
    public int getTimer() {
        return properties.getInt("");
    }

    @Override
    public int getFilterLife() {
        return properties.getIntOrDefault("", -1);
    }


    @Override
    public TimerOption[] getFanLevels() {
        // Built once: index 0 is the localized off label with value 0, and indices 1 to 4 get
        // value i * 25 with the number as their label, e.g. i = 3 gives label "75" and value 75.
        // Later calls return the cached array.
        if (levels == null) {
            levels = new TimerOption[5];
            levels[0] = new TimerOption(store.getString(io.bravotia.philips.mxchip.R.string.off_text), 0);
            for (int i = 1; i < 5; i++) {
                int val = i * 25;
                levels[i] = new TimerOption(val + "", val);
            }
        }
        return levels;
    }

    @Override
    public TimerOption[] getLevelOptions() {
        return null;
    }


    @Override
    public PurifierWorkMode[] getFanSpeedStates() {
        return getModeControls();
    }

    @Override
    public PHAirReading getAltReading() {
        return null;
    }

    @Override
    public TimerOption[] getHumidityOptions() {
        return null;
    }

    @Override
    public PHAirReading getPrimaryReading() {
        return primaryReading;
    }

    @Override
    public PHAirReading getSecondaryReading() {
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

    @Override
    public PHAirReading getSecondary() {
        return secondaryReading;
    }

    @Override
    public boolean isFilterPresent() {
        return properties.hasKey("");
    }

    @Override
    public ArrayList getMainItems() {
        return readings;
    }

    public ArrayList getAllReadings() {
        return getMainItems();
    }

    @Override
    public boolean isOn() {
        return properties.getInt("") == 1;
    }

    @Override
    public PurifierWorkMode[] getGradeStates() {
        return null;
    }

    @Override
    public abstract PurifierWorkMode[] getFanStates();

    @Override
    public GearMode[] getLevels() {
        return null;
    }

    @Override
    public String getCurrentStatus() {
        return properties.getString("");
    }

    @Override
    public int getRawMode() {
        return properties.getInt(3 == productType ? "" : 2 == productType ? "" : "");
    }

    @Override
    public boolean isDevicePaired() {
        return properties.getBoolean("");
    }

    @Override
    public int getStatus() {
        return properties.getInt(3 == productType ? "" : 2 == productType ? "" : "");
    }

    @Override
    public int getRawSpeed() {
        return 3 == productType ? properties.getInt("") :
                properties.getInt("");
    }

    @Override
    public int getFanStep() {
        // Maps the raw speed back to its 1-based position in speedSteps, e.g. 7 gives step 3; any
        // value not in the table, such as 5, falls back to step 1.
        int speed = properties.getInt(3 == productType ? "" : 2 == productType ? "" : "");
        int step = 1;
        for (int s : speedSteps) {
            if (s == speed) {
                return step;
            }
            step++;
        }
        return 1;
    }

    @Override
    public boolean isHeaterOn() {
        return false;
    }

    @Override
    public boolean isHumidifying() {
        return false;
    }

    @Override
    public int getPm25() {
        // Type 3 reports PM2.5 in tenths and is scaled by integer division, e.g. 157 becomes 15;
        // the other types return the property as it is.
        return 3 == productType ? (properties.getInt("") / 10) :
                2 == productType ? properties.getInt("") :
                        properties.getInt("");
    }

    @Override
    public String getStatusString() {
        // Type 3 picks a status string from an int flag, type 2 from a string flag, and other
        // types return the stored string directly.
        if (3 == productType) {
            if (1 == properties.getInt("")) {
                return "";
            } else {
                return "";
            }

        } else if (2 == productType) {
            String onOff = properties.getString("");
            if ("".equals(onOff)) {
                return "";
            } else {
                return "";
            }
        }
        return properties.getString("");
    }

    @Override
    public Accessory getCurrentMode() {
        return findMode();
    }

    @Override
    public boolean supportsTimer() {
        return false;
    }

    @Override
    public TimerOption[] getLevelArray() {
        return null;
    }

    @Override
    public int getTargetSpeed() {
        return properties.getInt(3 == productType ? "" : 2 == productType ? "" : "");
    }

    @Override
    public boolean isPowerOn() {
        if (3 == productType) {
            return 1 == properties.getInt("");
        } else if (2 == productType) {
            return "".equals(properties.getString(""));
        } else {
            return "".equals(properties.getString(""));
        }

    }

    @Override
    public PHAirReading getCurrentReading() {
        return currentReading;
    }

    @Override
    public Accessory findMode() {
        Object mode;
        // The mode is an Integer for type 3 and a String otherwise, and equals() never matches
        // across the two types, so each accessory value has to use the product type's form.
        if (3 == productType) {
            mode = properties.getInt("");
        } else if (2 == productType) {
            mode = properties.getString("");
        } else {
            mode = properties.getString("");
        }
        // getSensorTypes returns null in this class, so findMode yields null unless getSensorTypes
        // is overridden.
        Accessory[] types = getSensorTypes();
        if (types == null) {
            return null;
        }
        for (Accessory t : types) {
            if (t.value.equals(mode)) {
                return t;
            }
        }
        return null;
    }

    @Override
    public int getFanSpeedIndex() {
        return properties.getInt("");
    }

    public int getLevelValue() {
        return properties.getInt("");
    }

    @Override
    public boolean isFilterOk() {
        if (properties.hasKey("")) {
            return 1 == properties.getInt("");
        } else {
            return true;
        }
    }

    public void setFilterCount(int filterQuota) {
        sendIntCommand("", filterQuota);
    }

    @Override
    public int getRawStatus() {
        return properties.getInt(3 == productType ? "" : 2 == productType ? "" : "err");
    }

    @Override
    public boolean isHighSpeed() {
        int level = properties.getInt("");
        // Matches raw levels 1, 4 and 7, the first three entries of speedSteps; 10 is not
        // included.
        return 4 == level || 1 == level || 7 == level;
    }

    public boolean isNotOff() {
        // True as soon as the properties map holds any entry, whatever the values are.
        return !properties.isEmpty();
    }

    @Override
    public boolean isScanning() {
        // With no readings, the device is never scanning. With a current reading, that reading's
        // validity decides. Otherwise the PM2.5 reading counts only if it is still in the readings
        // list and reports itself invalid.
        if (!hasReadings()) {
            return false;
        }
        PHAirReading value = getCurrentReading();
        if (value == null) {
            value = getSecondary();
            return readings.contains(value) && value.isInvalid();
        } else {
            return value.isInvalid();
        }
    }

    @Override
    public boolean isPollutionAlert() {
        // Each mask must be fully set; for example 0x800f satisfies both and 0x8001 satisfies
        // neither.
        int statusCode = getRawStatus();
        // either alert flag combination counts
        return (statusCode & 0x800d) == 0x800d || (statusCode & 0x800e) == 0x800e;
    }

    @Override
    public boolean isAutoBoost() {
        return false;
    }

    @Override
    public boolean isNightMode() {
        return false;
    }

    @Override
    public int getAirQuality() {
        return 3 == productType ? properties.getInt("") :
                2 == productType ? properties.getInt("") :
                        properties.getInt("");
    }

    @Override
    public int getAirQualityIndex() {
        // Only product types 3 and 2 report an index; every other type gets 0.
        switch (productType) {
            case 3:
                return properties.getInt("");
            case 2:
                return properties.getInt("");
            default:
                return 0;
        }
    }

    /**
     * Picks the heading text resource. With no current reading it is "not applicable". When
     * powered on, scanning wins; otherwise levels 1 to 4 map to Good, Moderate, Unhealthy and
     * VeryUnhealthy, and any other level is "not applicable". When off, a filter that is not ready
     * gives Off, level below 2 gives Off_Good, and anything else gives Off.
     */
    public int getStatusText() {
        PHAirReading value = getCurrentReading();
        if (value == null) {
            return R.string.not_applicable;
        } else if (isPowerOn()) {
            if (isScanning()) {
                return io.bravotia.philips.mxchip.R.string.Philips_DeviceView_Heading_On_Scanning;
            } else {
                switch (value.level) {
                    case 1:
                        return io.bravotia.philips.mxchip.R.string.Philips_DeviceView_Heading_On_Good;
                    case 2:
                        return io.bravotia.philips.mxchip.R.string.Philips_DeviceView_Heading_On_Moderate;
                    case 3:
                        return io.bravotia.philips.mxchip.R.string.Philips_DeviceView_Heading_On_Unhealthy;
                    case 4:
                        return io.bravotia.philips.mxchip.R.string.Philips_DeviceView_Heading_On_VeryUnhealthy;
                    default:
                        return io.bravotia.philips.mxchip.R.string.not_applicable;
                }
            }
        } else {
            if (!isFilterReady()) {
                return io.bravotia.philips.mxchip.R.string.Philips_DeviceView_Heading_Off;
            } else if (value.level < 2) {
                return io.bravotia.philips.mxchip.R.string.Philips_DeviceView_Heading_Off_Good;
            } else {
                return io.bravotia.philips.mxchip.R.string.Philips_DeviceView_Heading_Off;
            }
        }
    }

    @Override
    public TimerOption findLevel() {
        // getLevelOptions returns null here, so this yields null unless that method is overridden;
        // otherwise the option whose value equals the stored int is returned.
        TimerOption[] list = getLevelOptions();
        if (list == null) {
            return null;
        }
        int l = properties.getInt("");
        for (TimerOption i : list) {
            if (i.value == l) {
                return i;
            }
        }
        return null;
    }

    @Override
    public int getFanSpeedRaw() {
        return properties.getInt(3 == productType ? "" : 2 == productType ? "" : "");
    }

    /**
     * Looks up the mode's drawable name in the model description and resolves it through the
     * store; without a model, or when the resolved id is 0, the default fan speed icon is used.
     */
    public int getFanSpeedIcon(PurifierWorkMode val) {
        if (model == null) {
            return io.bravotia.philips.mxchip.R.drawable.philipsfanspeed;
        }
        String s = this.model.getStringOrDefault(val.modeId, null);
        int r = store.getDrawableResId(s);
        if (r == 0) {
            return io.bravotia.philips.mxchip.R.drawable.philipsfanspeed;
        }
        return r;
    }

    /**
     * Same lookup as getFanSpeedIcon but through getSensorValue, with the default auto icon as
     * fallback.
     */
    public int getAutoIcon(PurifierWorkMode val) {
        if (model == null) {
            return io.bravotia.philips.mxchip.R.drawable.philipsauto;
        }
        String s = this.model.getSensorValue(val.modeId);
        int r = store.getDrawableResId(s);
        if (r == 0) {
            return io.bravotia.philips.mxchip.R.drawable.philipsauto;
        }
        return r;
    }

    @Override
    public int getTimerValue() {
        return properties.getInt("");
    }

    @Override
    public void onModelReady() {
        // Nothing can be configured without the model description, so this returns early and can
        // be called again once it exists.
        DeviceInfo m = model;
        if (m == null) {
            return;
        }

        // The model's subCategory selects which sensor names both readings use; syncReadings later
        // looks up fanSpeedList by the secondary name.
        if ("".equals(model.subCategory)) {
            secondaryReading.sensorName = "";
            primaryReading.sensorName = "";
        } else if ("".equals(model.subCategory)) {
            secondaryReading.sensorName = "";
            primaryReading.sensorName = "";
        } else {
            secondaryReading.sensorName = "";
            primaryReading.sensorName = "";
        }

        // Without a value map, icon codes are left as they are.
        if (m.valueMap == null) {
            return;
        }
        // Each mode control gets its auto icon and each fan state its fan speed icon, stored in
        // extraCode for the UI to draw.
        PurifierWorkMode[] modes = this.getModeControls();
        if (modes != null) {
            for (PurifierWorkMode mode : modes) {
                mode.extraCode = getAutoIcon(mode);
            }
        }
        PurifierWorkMode[] states = this.getFanStates();
        if (states != null) {
            for (PurifierWorkMode state : states) {
                state.extraCode = getFanSpeedIcon(state);
            }
        }
    }

    @Override
    public void onModelUpdated() {
        // Readings are refreshed first so that the reading chosen below already holds current
        // values.
        syncReadings();

        this.selectedReadings.clear();

        String vocLevel = properties.getString(2 == productType ? "" : "");
        // When the string property matches neither of two constant values, the PM2.5 reading
        // becomes current and the allergen reading goes into selectedReadings; otherwise the roles
        // are swapped.
        if (!"".equals(vocLevel) && !"".equals(vocLevel)) {
            this.currentReading = secondaryReading;
            this.selectedReadings.add(this.primaryReading);
        } else {
            this.currentReading = primaryReading;
            this.selectedReadings.add(this.secondaryReading);
        }
        // baseReading is passed in as the existing advice together with the current status; the
        // return value is not kept.
        AirApplianceUtils.buildPurifierAdvice(getStatus(), baseReading, store.getResources2());
    }

    @Override
    public ArrayList getDashboardItems() {
        return getMainItems();
    }

    @Override
    public int getFanSpeed() {
        // Reads the speed under a product-type-specific key.
        return properties.getInt(3 == productType ? "D03104" : 2 == productType ? "D03-04" : "aqil");
    }

    @Override
    public void onTimer(int value) {
        // Forwards to setTimer, so timer events and direct calls send the same command.
        setTimer(value);
    }

    @Override
    public void setLevelValue(int value) {
        sendIntCommand("", value);
    }

    @Override
    public ArrayList getFilters() {
        return null;
    }

    @Override
    public int getHeadingTextRes() {
        return getStatusText();
    }
}
