/*
 * Adapts the purifier control base to a device whose features come from integer properties in the
 * `properties` map, keyed by codes such as "D01102" and "D0110C". "D01102" picks the layouts,
 * function options, mode list and brightness options, and the value 7 selects the four-in-one
 * variant. The bit mask in "D0110C" decides which readings and sensor types are offered. Option
 * arrays are built lazily and cached in fields, and the mode, function, reading and filter caches
 * are rebuilt or adjusted when the property that drives them changes. onModelUpdated refreshes
 * readings and advice from the properties, and the setters send commands under the same keys
 * through sendIntCommand or sendIntPairCommand.
 */
package unnamed;

import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.model.PersonalizeBean;
import io.bravotia.philips.mxchip.R;

import java.util.ArrayList;

public class PegasusControl extends PurifierControlBase {
    public PHFilter applianceFilter;
    public PHFilter carbonFilter;
    public PHFilter wickFilter;
    public PHFilter wickFilterLarge;
    public ArrayList filters;
    public final PHAirReading temperatureReading;
    public final PHAirReading sensorWReading;
    public final PHAirReading secondaryReading2;
    public final PHAirReading mainReading;
    public PurifierWorkMode[] fanSpeedSettings;
    public PurifierWorkMode[] modeSettings;
    public PurifierWorkMode[] allSettings;
    public PurifierWorkMode sleepSetting;
    public GearMode[] functionOptions;
    public Accessory[] airQualityOptions;
    public TimerOption[] timerOptions3;
    public TimerOption[] humidityOptions;
    public TimerOption[] brightnessOptions;
    public GearMode heaterFunction;
    public GearMode fanFunction;
    public GearMode circulationFunction;
    public final Advice historyPoint;
    public final String model2 = "Pegasus";
    /**
     * The "D0110C" mask that the readings list was last built for; getMainItems rebuilds the list
     * when the current mask differs, and the starting 0 matches an empty mask.
     */
    public int lastFeatureCode = 0;
    /**
     * Bit values of the sensor mask; getMainItems, getSensorTypes and onModelUpdated test 4, 8 and
     * 16 as literals rather than through these fields.
     */
    public final int flagPm25 = 1;
    public final int flagVoc = 2;
    public final int flagGas = 4;
    public final int flagSensorW = 8;
    public final int flagIai = 16;
    /**
     * Set when getLevels builds the function options while the device is off, so the first call
     * after it turns on builds them again.
     */
    public boolean functionsDirty = false;

    @Override
    public int getHumidityLayout() {
        return R.layout.dashboard_purifier_control_pegasus_compact;
    }

    @Override
    public int getDashboardLayout() {
        return R.layout.dashboard_purifier_control_pegasus;
    }

    @Override
    public int getControlLayout() {
        return isFourInOne() ? R.layout.philips_ap_detail_control_pegasus4in1 : R.layout.philips_ap_detail_control_pegasus;
    }

    public final boolean isFourInOne() {
        // Every variant-dependent method branches on this test, and it reads the property on each
        // call rather than caching it.
        return 7 == properties.getInt("D01102");
    }

    @Override
    public String getModelName() {
        return "Pegasus";
    }

    @Override
    public ArrayList getSettingsItems() {
        return this.readings;
    }

    @Override
    public ArrayList getControlItems() {
        // The shared list is cleared on every call, so it always holds exactly three entries: the
        // reading chosen by selectSensorReading, then the humidity reading, then the temperature
        // reading.
        this.selectedReadings.clear();
        this.selectedReadings.add(this.currentReading);
        this.selectedReadings.add(this.secondaryReading2);
        this.selectedReadings.add(this.mainReading);
        return this.selectedReadings;
    }

    @Override
    public ArrayList getMainItems() {
        // D0110C is a bit mask of the sensors the device has
        int sensorMask = properties.getInt("D0110C");
        // The list is rebuilt only when it is empty or the mask has changed, so repeated calls do
        // not add duplicates. Example: mask 20 (4 and 16) gives secondaryReading,
        // temperatureReading, primaryReading, secondaryReading2 and mainReading, and
        // sensorWReading is skipped because bit 8 is clear.
        if (this.readings.isEmpty() || this.lastFeatureCode != sensorMask) {
            this.lastFeatureCode = sensorMask;
            this.readings.clear();
            this.readings.add(this.secondaryReading);
            if ((sensorMask & 4) == 4) {
                this.readings.add(this.temperatureReading);
            }
            if ((sensorMask & 16) == 16) {
                this.readings.add(this.primaryReading);
            }
            if ((sensorMask & 8) == 8) {
                this.readings.add(this.sensorWReading);
            }
            this.readings.add(this.secondaryReading2);
            this.readings.add(this.mainReading);
        }
        return super.getMainItems();
    }

    @Override
    public boolean isHeaterOn() {
        return false;
    }

    @Override
    public int getAirQuality() {
        // The four-in-one reads "D03105" directly. Otherwise "D03106" chooses the key: 1 reads
        // "D0312E", 2 reads "D0312F" and any other value reads "D0312D", the same mapping that
        // setSpeedPercent writes to.
        if (isFourInOne()) {
            return this.properties.getInt("D03105");
        }
        int speedSelector = this.properties.getInt("D03106");
        if (1 == speedSelector) {
            return this.properties.getInt("D0312E");
        }
        return 2 == speedSelector ? this.properties.getInt("D0312F") : this.properties.getInt("D0312D");
    }

    public final int getApolloHeadingRes() {
        if (isPowerOn()) {
            if (isScanning()) {
                return R.string.Philips_DeviceView_Heading_On_Scanning;
            }
            // Shows the pausing heading when the speed setting's value is 0 and the temperature
            // has reached the "D0310E" value, and the heating heading otherwise. The value is cast
            // to Integer, so the speed setting must hold an Integer.
            return (((Integer) getSpeedSetting().value).intValue() == 0 && getTemperature() >= properties.getInt("D0310E")) ? R.string.Philips_DeviceView_Heading_Apollo_Pausing : R.string.Philips_DeviceView_Heading_Apollo_HeatingOn;
        }
        return R.string.Philips_DeviceView_Heading_Apollo_Off;
    }

    @Override
    public int getStatusText() {
        // The "D0310A" function code picks the heading: 2 defers to the base class, 1, 3 and 4
        // choose a per-function heading, and any other code returns 0 in place of a resource id.
        int functionCode = properties.getInt("D0310A");
        if (2 == functionCode) {
            return super.getStatusText();
        }
        if (1 == functionCode) {
            if (isPowerOn()) {
                return R.string.Philips_DeviceView_Heading_Trident_On;
            }
            return R.string.Philips_DeviceView_Heading_Trident_Off;
        } else if (3 == functionCode) {
            return getApolloHeadingRes();
        } else {
            if (4 == functionCode) {
                return getStargazerHeadingRes();
            }
            return 0;
        }
    }

    public final int getStargazerHeadingRes() {
        if (isPowerOn()) {
            if (isScanning()) {
                return R.string.Philips_DeviceView_Heading_On_Scanning;
            }
            // Null when the device has not reported "D03129", in which case the refill heading is
            // never chosen.
            Object feature = getFeature("D03129");
            // The pause check runs before the refill check, so a paused device shows the pausing
            // heading even when "D03129" is 0.
            if (((Integer) getSpeedSetting().value).intValue() == 0 && getRawMode() >= getRawSpeed()) {
                return R.string.Philips_DeviceView_Heading_Stargazer_Pausing;
            }
            if (feature != null && ((Integer) feature).intValue() == 0) {
                return R.string.Philips_DeviceView_Heading_Pegasus_Refill;
            }
            return R.string.Philips_DeviceView_Heading_Stargazer_Working;
        }
        return R.string.Philips_DeviceView_Heading_Stargazer_Off;
    }

    @Override
    public PHAirReading getSecondaryReading() {
        return this.temperatureReading;
    }

    @Override
    public PHAirReading getAltReading() {
        return this.mainReading;
    }

    @Override
    public PHAirReading getHumidityReading() {
        return this.secondaryReading2;
    }

    @Override
    public PurifierWorkMode[] getModeControls() {
        // Built on first use: two entries for the four-in-one (auto value 0 and sleep 17) and
        // three otherwise (adding turbo 18), all on "D0310C".
        if (this.modeSettings == null) {
            if (isFourInOne()) {
                PurifierWorkMode[] purifierWorkModeArr = new PurifierWorkMode[2];
                this.modeSettings = purifierWorkModeArr;
                purifierWorkModeArr[0] = new PurifierWorkMode("D0310C", 0, getAutoModeLabel(), getAutoModeShortLabel());
                this.modeSettings[1] = new PurifierWorkMode("D0310C", 17, R.string.Philips_ModeSleep, R.string.Philips_ModeSleepShort);
            } else {
                PurifierWorkMode[] purifierWorkModeArr2 = new PurifierWorkMode[3];
                this.modeSettings = purifierWorkModeArr2;
                purifierWorkModeArr2[0] = new PurifierWorkMode("D0310C", 0, getAutoModeLabel(), getAutoModeShortLabel());
                this.modeSettings[1] = new PurifierWorkMode("D0310C", 17, R.string.Philips_ModeSleep, R.string.Philips_ModeSleepShort);
                this.modeSettings[2] = new PurifierWorkMode("D0310C", 18, R.string.Philips_ModeTurbo, R.string.Philips_ModeTurboShort);
            }
        } else if ((isFourInOne() && this.modeSettings.length == 3) || (!isFourInOne() && this.modeSettings.length == 2)) {
            this.modeSettings = null;
            return getModeControls();
        } else {
            // A cached array of the right length only gets its auto labels refreshed, because
            // getAutoModeLabel depends on the connection state and "D0310A".
            this.modeSettings[0].setNameResIds(getAutoModeLabel(), getAutoModeShortLabel());
        }
        return this.modeSettings;
    }

    @Override
    public PurifierWorkMode[] getFanSpeedStates() {
        if (this.fanSpeedSettings == null) {
            // Ten manual speeds with "D0310C" values 1 to 10, the same range that isManualMode
            // treats as manual.
            this.fanSpeedSettings = new PurifierWorkMode[10];
            this.fanSpeedSettings[0] = new PurifierWorkMode("D0310C", 1, R.string.Philips_FanSpeed1Short);
            this.fanSpeedSettings[1] = new PurifierWorkMode("D0310C", 2, R.string.Philips_FanSpeed2Short);
            this.fanSpeedSettings[2] = new PurifierWorkMode("D0310C", 3, R.string.Philips_FanSpeed3Short);
            this.fanSpeedSettings[3] = new PurifierWorkMode("D0310C", 4, R.string.Philips_FanSpeed4Short);
            this.fanSpeedSettings[4] = new PurifierWorkMode("D0310C", 5, R.string.Philips_FanSpeed5Short);
            this.fanSpeedSettings[5] = new PurifierWorkMode("D0310C", 6, R.string.Philips_FanSpeed6Short);
            this.fanSpeedSettings[6] = new PurifierWorkMode("D0310C", 7, R.string.Philips_FanSpeed7Short);
            this.fanSpeedSettings[7] = new PurifierWorkMode("D0310C", 8, R.string.Philips_FanSpeed8Short);
            this.fanSpeedSettings[8] = new PurifierWorkMode("D0310C", 9, R.string.Philips_FanSpeed9Short);
            this.fanSpeedSettings[9] = new PurifierWorkMode("D0310C", 10, R.string.Philips_FanSpeed10Short);
        }
        return this.fanSpeedSettings;
    }

    @Override
    public PurifierWorkMode[] getFanStates() {
        if (this.allSettings == null) {
            // Built once and cached, with a running index: the mode controls in the order
            // getModeControls returns them, followed by the ten fan speeds.
            this.allSettings = new PurifierWorkMode[13];
            int i = 0;
            for (PurifierWorkMode purifierWorkMode : getModeControls()) {
                this.allSettings[i] = purifierWorkMode;
                i++;
            }
            PurifierWorkMode[] fanSpeedStates = getFanSpeedStates();
            for (PurifierWorkMode purifierWorkMode2 : fanSpeedStates) {
                this.allSettings[i] = purifierWorkMode2;
                i++;
            }
        }
        return this.allSettings;
    }

    @Override
    public GearMode[] getLevels() {
        boolean isNotOff = isNotOff();
        int layoutCode = properties.getInt("D01102");
        GearMode[] gearModeArr = this.functionOptions;
        // Returns the cached options unless the device is now on and they were built while it was
        // off. Example: a build while off sets functionsDirty to true, the next call while on
        // rebuilds and clears it, and later calls reuse the result.
        if (gearModeArr != null && (!isNotOff || !this.functionsDirty)) {
            return gearModeArr;
        }
        this.functionsDirty = !isNotOff;
        // Layout codes 0, 2 and 3 give one function, 5 gives two, 6 gives three, 7 gives the four
        // shared GearMode constants, and any other code falls back to purification only.
        if (layoutCode == 0) {
            this.functionOptions = new GearMode[]{getCirculationFunction()};
        } else if (2 == layoutCode) {
            this.functionOptions = new GearMode[]{getFanFunction()};
        } else if (3 == layoutCode) {
            this.functionOptions = new GearMode[]{getHeaterFunction()};
        } else if (5 == layoutCode) {
            this.functionOptions = new GearMode[]{getCirculationFunction(), getFanFunction()};
        } else if (6 == layoutCode) {
            this.functionOptions = new GearMode[]{getCirculationFunction(), getFanFunction(), getHeaterFunction()};
        } else if (7 == layoutCode) {
            this.functionOptions = new GearMode[]{GearMode.PURIFICATION, GearMode.FAN, GearMode.HEATING, GearMode.HUMIDIFICATION};
        } else {
            this.functionOptions = new GearMode[]{GearMode.PURIFICATION};
        }
        return this.functionOptions;
    }

    /**
     * Created on first use and then returned as the same instance, so getLevels and getFanLevel
     * hand out identical objects for the same function.
     */
    public final GearMode getHeaterFunction() {
        if (this.heaterFunction == null) {
            this.heaterFunction = new GearMode(3, R.string.Philips_FunctionHeater, R.drawable.philipsfunctionheatingpegasus);
        }
        return this.heaterFunction;
    }

    public final GearMode getFanFunction() {
        if (this.fanFunction == null) {
            this.fanFunction = new GearMode(1, R.string.Philips_FunctionFan, R.drawable.philipsfunctioncooling);
        }
        return this.fanFunction;
    }

    public final GearMode getCirculationFunction() {
        if (this.circulationFunction == null) {
            this.circulationFunction = new GearMode(2, R.string.Philips_FunctionCirculation, R.drawable.philipsfunctioncirculation);
        }
        return this.circulationFunction;
    }

    @Override
    public void setFanLevel(GearMode gearMode) {
        // The GearMode id is cast to Integer and sent as "D0310A". The ids used by the lazy
        // getters (1 fan, 2 circulation, 3 heater) are the same codes that getFanLevel maps back.
        sendIntCommand("D0310A", (Integer) gearMode.id);
    }

    @Override
    public GearMode getFanLevel() {
        // The four-in-one maps codes 1 to 4 onto the shared GearMode constants, and other variants
        // map 1 to 3 onto the cached function instances. Code 4 is recognised only for the
        // four-in-one, and anything unmatched returns NONE.
        int functionCode = properties.getInt("D0310A");
        if (isFourInOne()) {
            if (2 == functionCode) {
                return GearMode.PURIFICATION;
            }
            if (1 == functionCode) {
                return GearMode.FAN;
            }
            if (3 == functionCode) {
                return GearMode.HEATING;
            }
            if (4 == functionCode) {
                return GearMode.HUMIDIFICATION;
            }
        } else if (2 == functionCode) {
            return getCirculationFunction();
        } else {
            if (1 == functionCode) {
                return getFanFunction();
            }
            if (3 == functionCode) {
                return getHeaterFunction();
            }
        }
        return GearMode.NONE;
    }

    @Override
    public Accessory getCurrentMode() {
        // Matches "D0312B" against the offered sensor types by boxed value and returns null when
        // no offered type has that value.
        int sensorType = properties.getInt("D0312B");
        for (Accessory accessory : getSensorTypes()) {
            if (accessory.value.equals(Integer.valueOf(sensorType))) {
                return accessory;
            }
        }
        return null;
    }

    @Override
    public Accessory[] getSensorTypes() {
        // Built once from the mask read at the first call. The pm25 entry (value 1) is always
        // present, value 0 is added when bit 16 is set and value 2 when bit 4 is set. Example:
        // mask 16 yields values 1 then 0.
        if (this.airQualityOptions == null) {
            int sensorMask = properties.getInt("D0110C");
            ArrayList sensorTypes = new ArrayList();
            sensorTypes.add(new Accessory(1, R.string.pm25));
            if ((sensorMask & 16) == 16) {
                sensorTypes.add(new Accessory(0, R.string.Philips_IAIName));
            }
            if ((sensorMask & 4) == 4) {
                sensorTypes.add(new Accessory(2, R.string.Philips_Gas));
            }
            this.airQualityOptions = new Accessory[sensorTypes.size()];
            sensorTypes.toArray(this.airQualityOptions);
        }
        return this.airQualityOptions;
    }

    @Override
    public ArrayList<PHFilter> getFilters() {
        // The first call creates the four filters with only the appliance and carbon filters in
        // the list; the status updates below run on every call.
        if (this.filters == null) {
            createFilters();
        }
        int rawStatus = getRawStatus();
        applyFilter0Status(this.applianceFilter, 360, rawStatus);
        int carbonFilterValue = properties.getInt("D05102");
        int wickFilterValue = properties.getInt("D05103");
        // "D05102" and "D05103" are converted to hours by different AirApplianceUtils helpers
        // before being applied to the carbon and wick filters.
        applyFilter1Status(this.carbonFilter, AirApplianceUtils.getFilterLifeHours(carbonFilterValue), rawStatus);
        applyFilter2Status(this.wickFilter, AirApplianceUtils.getFilterHoursByIndex(wickFilterValue), rawStatus);
        applyFilter3Status(this.wickFilterLarge, rawStatus);
        DeviceInfo deviceInfo = this.model;
        // Product details are applied only when device info is present. The wick filters also need
        // the sensor product: the small one gets its clean-instruction URL and the large one its
        // replace-instruction URL.
        if (deviceInfo != null) {
            this.applianceFilter.applyDetails(deviceInfo.getAccessoryProduct());
            this.carbonFilter.applyDetails(this.model.getSubProduct());
            DeviceInfo.ProductInfo sensorProduct = this.model.getSensorProduct();
            if (sensorProduct != null) {
                this.wickFilter.applyDetails(sensorProduct);
                this.wickFilterLarge.applyDetails(sensorProduct);
                this.wickFilter.maintenanceUrl = sensorProduct.cleanInstructionUrl;
                this.wickFilterLarge.maintenanceUrl = sensorProduct.replaceInstructionUrl;
            }
        }
        boolean isFourInOne = isFourInOne();
        // The list holds two filters for other variants and four for the four-in-one. The size
        // checks stop the wick filters from being added twice or removed when they are absent.
        int size = this.filters.size();
        if (isFourInOne && size < 3) {
            this.filters.add(this.wickFilter);
            this.filters.add(this.wickFilterLarge);
        }
        if (!isFourInOne && size > 2) {
            this.filters.remove(this.wickFilter);
            this.filters.remove(this.wickFilterLarge);
        }
        return this.filters;
    }

    public boolean isRefillNeeded() {
        if (isFourInOne()) {
            int rawMode = getRawMode();
            Object feature = getFeature("D03129");
            Object feature2 = getFeature("D0313B");
            // True only for the four-in-one outside the humidification function, when "D03129" is
            // reported as 0 and the raw mode is below the reported "D0313B". A missing feature
            // value gives false.
            if (getFanLevel() != GearMode.HUMIDIFICATION && feature != null && ((Integer) feature).intValue() == 0 && feature2 != null && rawMode < ((Integer) feature2).intValue()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getRunHours() {
        if (isFourInOne()) {
            return super.getRunHours();
        }
        // Other variants report -1 instead of the base run hours.
        return -1;
    }

    @Override
    public TimerOption[] getHumidityOptions() {
        if (this.humidityOptions == null) {
            // Five humidity targets from 30 to 70 in steps of 10, each label matching its value.
            this.humidityOptions = new TimerOption[5];
            this.humidityOptions[0] = new TimerOption("30%", 30);
            this.humidityOptions[1] = new TimerOption("40%", 40);
            this.humidityOptions[2] = new TimerOption("50%", 50);
            this.humidityOptions[3] = new TimerOption("60%", 60);
            this.humidityOptions[4] = new TimerOption("70%", 70);
        }
        return this.humidityOptions;
    }

    @Override
    public TimerOption[] getFanLevels() {
        // Cached according to the variant at the first call. The four-in-one gets auto (101),
        // bright (123) and off (0); other variants get off plus ten steps, where i = 3 gives the
        // label "30 %" with value 30.
        if (this.brightnessOptions == null) {
            if (isFourInOne()) {
                this.brightnessOptions = new TimerOption[3];
                this.brightnessOptions[0] = new TimerOption(store.getString(R.string.PA_Auto), 101);
                this.brightnessOptions[1] = new TimerOption(store.getString(R.string.Philips_BrightnessBright), 123);
                this.brightnessOptions[2] = new TimerOption(store.getString(R.string.off_text), 0);
            } else {
                this.brightnessOptions = new TimerOption[11];
                this.brightnessOptions[0] = new TimerOption(store.getString(R.string.off_text), 0);
                for (int i = 1; i < 11; i++) {
                    int percent = i * 10;
                    this.brightnessOptions[i] = new TimerOption(percent + " %", percent);
                }
            }
        }
        return this.brightnessOptions;
    }

    @Override
    public boolean isManualMode() {
        int modeCode = properties.getInt("D0310C");
        // Manual means "D0310C" is in 1..10, the fan speed values; the mode values 0, 16, 17 and
        // 18 are not manual.
        return 1 <= modeCode && modeCode <= 10;
    }

    @Override
    public boolean isAutoBoost() {
        int layoutCode = properties.getInt("D01102");
        // True for layout codes 3, 6 and 7, exactly the layouts whose getLevels list includes a
        // heating function.
        return 3 == layoutCode || 6 == layoutCode || 7 == layoutCode;
    }

    @Override
    public TimerOption[] getTimerOptions() {
        if (this.timerOptions3 == null) {
            // Fourteen options: off (0), 30 minutes (1) and one hour (2), then the loop labels
            // value i as i - 1 hours. Example: i = 5 is labelled 4 hours with value 5, so the last
            // option is 12 hours with value 13.
            this.timerOptions3 = new TimerOption[14];
            this.timerOptions3[0] = new TimerOption(store.getString(R.string.off_text), 0);
            this.timerOptions3[1] = new TimerOption(store.getString(R.string.Philips_Timer30Minutes), 1);
            this.timerOptions3[2] = new TimerOption(store.getFormattedString(R.string.Philips_TimerHour, Integer.valueOf(1)), 2);
            String string = store.getString(R.string.Philips_TimerHours);
            for (int i = 3; i < 14; i++) {
                this.timerOptions3[i] = new TimerOption(String.format(string, Integer.valueOf(i - 1)), i);
            }
        }
        return this.timerOptions3;
    }

    @Override
    public void onModelUpdated() {
        int sensorMask = properties.getInt("D0110C");
        // syncReadings runs first, and then each reading is updated from the current properties.
        syncReadings();
        applyReading(this.temperatureReading);
        if ((sensorMask & 8) == 8) {
            // The sensorWReading is updated only when mask bit 8 is set, with the index capped at
            // 200.
            AirApplianceUtils.applyPm25Reading(this.sensorWReading, Math.min(getAirQualityIndex(), 200));
        }
        // "D03224" holds tenths: 235 gives 23.5, a scale of 0.47 and a rawValue of 23. The
        // subtitle shows rawValue for metric units and the rounded converted value otherwise.
        float temperature = properties.getInt("D03224") / 10.0f;
        PHAirReading pHAirReading = this.mainReading;
        pHAirReading.scale = temperature / 50.0f;
        pHAirReading.rawValue = (int) temperature;
        pHAirReading.subtitle = String.valueOf(store.isMetricUnits() ? this.mainReading.rawValue : Math.round(AirApplianceUtils.celsiusToFahrenheit(temperature)));
        this.mainReading.rank = AirApplianceUtils.getTemperatureColor(temperature);
        int rawMode = getRawMode();
        // The raw mode value feeds both the humidity reading and the humidity advice kept in
        // historyPoint.
        AirApplianceUtils.applyHumidityReading(this.secondaryReading2, rawMode);
        selectSensorReading(sensorMask);
        AirApplianceUtils.buildHumidityAdviceSimple(rawMode, this.historyPoint, store.getResources2());
        AirApplianceUtils.buildPurifierAdvice(getStatus(), this.baseReading, store.getResources2());
    }

    /**
     * The choice depends only on "D0312B": 2 selects temperatureReading, 1 secondaryReading, 3
     * sensorWReading, and anything else primaryReading.
     */
    public final void selectSensorReading(int i) {
        int sensorType = properties.getInt("D0312B");
        if (2 == sensorType) {
            this.currentReading = this.temperatureReading;
        } else if (1 == sensorType) {
            this.currentReading = this.secondaryReading;
        } else if (3 == sensorType) {
            this.currentReading = this.sensorWReading;
        } else {
            this.currentReading = this.primaryReading;
        }
    }

    @Override
    public void setSpeedPercent(int percent) {
        int speedSelector;
        if (isFourInOne()) {
            // The four-in-one sends the same percent under both keys in one paired command; other
            // variants use the same "D03106" mapping as getAirQuality.
            sendIntPairCommand("D03105", percent, "D03104", percent);
        } else if (1 == (speedSelector = properties.getInt("D03106"))) {
            sendIntCommand("D0312E", percent);
        } else if (2 == speedSelector) {
            sendIntCommand("D0312F", percent);
        } else {
            sendIntCommand("D0312D", percent);
        }
    }

    public PegasusControl(DeviceContext deviceContext, DeviceInfo3 deviceInfo3) {
        super(deviceContext, deviceInfo3);
        this.productType = 3;
        this.temperatureReading = PHAirReading.createTvoc(deviceInfo3.getResources2());
        this.sensorWReading = PHAirReading.createFormaldehyde(deviceInfo3.getResources2());
        this.secondaryReading2 = PHAirReading.createHumidity(deviceInfo3.getResources2());
        this.mainReading = PHAirReading.createTemperature(deviceInfo3.getResources2(), deviceInfo3.isMetricUnits());
        // Clearing the readings leaves the list empty, so the first getMainItems call builds it
        // from the current mask.
        this.readings.clear();
        // The humidity and temperature readings start disabled.
        this.secondaryReading2.enabled = false;
        this.mainReading.enabled = false;
        // historyPoint is added to readingHistory once here; onModelUpdated then passes it to the
        // humidity advice builder on each update.
        this.historyPoint = AirApplianceUtils.buildHumidityAdvice(0.0f, null, deviceInfo3.getResources2());
        this.readingHistory.add(this.historyPoint);
    }

    private void createFilters() {
        // Creates all four filters but lists only the first two; getFilters appends the wick
        // filters for the four-in-one.
        this.applianceFilter = new PHFilter(store.getString(R.string.Appliance_Filter), 360, 1, "D0520D");
        this.carbonFilter = new PHFilter(store.getString(R.string.Appliance_Filter), 2, "D0540E");
        this.wickFilter = new PHFilter(store.getString(R.string.Philips_WickFilter), 360, 1, "D0540F");
        this.wickFilterLarge = new PHFilter(store.getString(R.string.Philips_WickFilter), 1800, 2, "D05410");
        this.filters = new ArrayList();
        this.filters.add(this.applianceFilter);
        this.filters.add(this.carbonFilter);
    }

    @Override
    public String getProductName() {
        String name = properties.getString("D01S04");
        // Falls back to "Pegasus" when "D01S04" is absent.
        return name == null ? "Pegasus" : name;
    }

    @Override
    public void setPersonalization(PersonalizeBean personalizeBean) {
        int setting;
        int baseSetting;
        int adjustedSetting;
        Integer num = 0;
        Integer num2 = 3;
        Integer num3 = 1;
        // The q1 answers choose a base setting. For purifier models, any of 1, 2, 4, 5, 6 or 9
        // gives 3, else 0 or 3 gives 1, else 0. For other models, 7 or 8 gives 0, else 0 or 3
        // gives 1, else 3.
        ArrayList<Integer> answers = personalizeBean.q1Answers;
        if (AirApplianceUtils.isPurifierModel(this)) {
            if (answers.contains(num3) || answers.contains(2) || answers.contains(4) || answers.contains(5) || answers.contains(6) || answers.contains(9)) {
                baseSetting = 3;
            } else if (answers.contains(num) || answers.contains(num2)) {
                baseSetting = 1;
            } else {
                baseSetting = 0;
            }
        } else if (answers.contains(7) || answers.contains(8)) {
            baseSetting = 0;
        } else if (answers.contains(num) || answers.contains(num2)) {
            baseSetting = 1;
        } else {
            baseSetting = 3;
        }
        // A q2 answer of 0 together with q1 answer 1 forces 3. Example: a purifier with q1 [2], q2
        // 1 and q3 1 gets base 3, which stays 3 here and then becomes 1 below.
        if (personalizeBean.q2Answer == 0 && answers.contains(num3)) {
            adjustedSetting = 3;
        } else {
            adjustedSetting = baseSetting;
        }
        // A setting of 3 with q3 answer 1, or any case with q3 answer 4, sends 1; otherwise the
        // adjusted setting is sent as "D0310B".
        if (num2 == adjustedSetting && num3 == personalizeBean.q3Answer) {
            setting = num3;
        } else if (4 == personalizeBean.q3Answer) {
            setting = num3;
        } else {
            setting = adjustedSetting;
        }
        sendIntCommand("D0310B", setting);
    }

    @Override
    public PurifierWorkMode findModeSetting(Object value) {
        PurifierWorkMode[] modeSettings = getModeControls();
        if (modeSettings != null) {
            // Value 16 is outside the mode list and gets its own lazily created mode with the auto
            // label.
            if (value.equals(16)) {
                if (this.sleepSetting == null) {
                    this.sleepSetting = new PurifierWorkMode("D0310C", 16, getAutoModeLabel());
                }
                return this.sleepSetting;
            }
            for (PurifierWorkMode purifierWorkMode : modeSettings) {
                if (purifierWorkMode.value.equals(value)) {
                    return purifierWorkMode;
                }
            }
        }
        // An unmatched value is written into the shared defaultMode, so every caller receiving it
        // shares one object that is overwritten by the next miss.
        this.defaultMode.value = value;
        return this.defaultMode;
    }

    @Override
    public PurifierWorkMode getSpeedSetting() {
        return findSpeedSetting(properties.getInt("D0310D"));
    }

    @Override
    public void applyChange(PurifierWorkMode purifierWorkMode) {
        sendIntCommand("D0310C", (Integer) purifierWorkMode.value);
    }

    @Override
    public int getAutoModeLabel() {
        // The Auto Plus labels are used only with a cloud connection, the feature enabled and
        // function code 2; the short label below follows the same rule.
        return (!isWifiWithCloud() || !isFeatureEnabled() || 2 != properties.getInt("D0310A")) ? R.string.Philips_ModeAuto : R.string.Philips_ModeAutoPlus;
    }

    @Override
    public int getAutoModeShortLabel() {
        return (!isWifiWithCloud() || !isFeatureEnabled() || 2 != properties.getInt("D0310A")) ? R.string.Philips_ModeAutoShort : R.string.Philips_ModeAutoPlusShort;
    }

    @Override
    public int getTemperature() {
        // Integer division drops the tenths: 235 gives 23.
        return properties.getInt("D03224") / 10;
    }

    // The oscillation angle, D0320F as the Apollo and Trident models send it (0 is off)
    @Override
    public int getOscillation() {
        return properties.getInt("D0320F");
    }

    @Override
    public int getOscillationAngle() {
        return getOscillation();
    }

    @Override
    public void updateOscillation(int angle) {
        sendIntCommand("D0320F", angle);
    }
}
