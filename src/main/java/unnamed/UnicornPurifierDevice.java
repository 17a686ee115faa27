/*
 * Adapts PurifierControlBase to one purifier-humidifier model by reading raw property keys from
 * this.properties and sending commands by key. Its reading lists, layouts and options change with
 * two flags from key D0110C: isMiniModel (value 18) and isGasSensorMode (bit value 4). Since 18 &
 * 4 is 0, a mini model is never in gas-sensor mode. onModelUpdated recomputes reading values after
 * properties change. Getters such as getMainItems, getSettingsItems and getFilters edit shared
 * lists in place on each call, so callers holding those lists see them change. Option arrays are
 * built lazily on first call and cached in fields.
 */
package unnamed;

import android.text.TextUtils;

import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.mxchip.R;

import java.util.ArrayList;

public class UnicornPurifierDevice extends PurifierControlBase {
    public PHFilter preFilter;
    public PHFilter hepaFilter;
    public PHFilter wickFilter;
    public final Advice temperatureReading;
    public PurifierWorkMode[] modeControls;
    public TimerOption[] lightModeOptions;
    public Accessory sensorType;
    public TimerOption[] timerOptions2;
    public PurifierWorkMode[] fanSpeeds;
    public GearMode[] powerModes;
    public final PHAirReading humidityReading;
    public final PHAirReading targetHumidityReading;
    public final PHAirReading gasReading;
    public TimerOption[] humidityOptions;
    public ArrayList filters;
    public final String productName;
    /**
     * Wick filter lifetime in hours, the same figure initFilters passes for the wick filter.
     */
    public final int wickLifeHours = 2400;
    public ArrayList settingsItems;
    public ArrayList dashboardItems;
    public TimerOption[] brightnessOptions;

    public UnicornPurifierDevice(DeviceContext deviceContext, DeviceInfo3 modelConfig) {
        super(deviceContext, modelConfig);
        this.productName = "Unicorn";
        this.productType = 3;
        // humidityReading is built by createTemperature and later filled from D03224, while
        // targetHumidityReading is built by createHumidity.
        this.humidityReading = PHAirReading.createTemperature(modelConfig.getResources2(), modelConfig.isMetricUnits());
        this.targetHumidityReading = PHAirReading.createHumidity(modelConfig.getResources2());
        this.temperatureReading = AirApplianceUtils.buildHumidityAdvice(0.0f, null, modelConfig.getResources2());
        this.gasReading = PHAirReading.createTvoc(modelConfig.getResources2());
        this.currentReading = this.secondaryReading;
        // The inherited list is emptied and refilled in a fixed order: secondary, gas, primary,
        // target humidity, humidity. getSettingsItems relies on secondary being first when it
        // reinserts gas at index 1.
        this.readings.clear();
        this.readings.add(this.secondaryReading);
        this.readings.add(this.gasReading);
        this.readings.add(this.primaryReading);
        this.readings.add(this.targetHumidityReading);
        this.readings.add(this.humidityReading);
        // settingsItems is a separate copy, so later removals from readings in getMainItems don't
        // touch it.
        this.settingsItems = new ArrayList(this.readings);
        this.dashboardItems = new ArrayList();
        this.readingHistory.add(this.temperatureReading);
    }

    private void updateHumidityState(int value) {
        int currentHumidity = getRawSpeed();
        PHAirReading phAirReading = this.targetHumidityReading;
        // value is the raw mode passed from onModelUpdated and is shown as a percentage, so 45
        // gives a scale of 0.45.
        phAirReading.scale = value / 100.0f;
        phAirReading.rawValue = value;
        phAirReading.subtitle = AirApplianceUtils.formatValueOrDash(value);
        // The value is compared with the D03128 value from getRawSpeed. A value of 45 against 60
        // takes the fair branch with the set-higher-target text; 60 against 60 falls through to
        // the good branch.
        if (value < currentHumidity) {
            phAirReading.level = 2;
            phAirReading.rank = -874434;
            phAirReading.textResId = R.string.philips_air_fair;
            // sortOrder holds a string resource here; getStatusText returns it as the heading
            // while isHighSpeed is true.
            phAirReading.sortOrder = R.string.Philips_HumidifySetHigherTarget;
            return;
        }
        phAirReading.level = 1;
        phAirReading.textResId = R.string.philips_air_good;
        phAirReading.rank = -14198098;
        phAirReading.sortOrder = R.string.Philips_HumidifyKeepRunning;
    }

    private void initFilters() {
        // Filters are listed in the order pre, HEPA, wick; getFilters may later remove and
        // re-append the wick filter, which keeps it last.
        this.preFilter = new PHFilter(this.store.getString(R.string.pre_filter), 360, 1, "D0520D");
        this.hepaFilter = new PHFilter(this.store.getString(R.string.hepa_filter), 2, "D0540E");
        this.wickFilter = new PHFilter(this.store.getString(R.string.Philips_WickFilter), 2400, 2, "D05213");
        this.filters = new ArrayList();
        this.filters.add(this.preFilter);
        this.filters.add(this.hepaFilter);
        this.filters.add(this.wickFilter);
    }

    @Override
    public Accessory[] getSensorTypes() {
        return null;
    }

    @Override
    public ArrayList getControlItems() {
        // selectedReadings is inherited and cleared on each call, so a list returned earlier
        // changes too. Mini models show only secondaryReading; gas mode adds primary then gas, and
        // other models add primary then target humidity.
        this.selectedReadings.clear();
        this.selectedReadings.add(this.secondaryReading);
        if (isMiniModel()) {
            return this.selectedReadings;
        }
        boolean isGasDetector = isGasSensorMode();
        if (isGasDetector) {
            this.selectedReadings.add(this.primaryReading);
            this.selectedReadings.add(this.gasReading);
        } else {
            this.selectedReadings.add(this.primaryReading);
            this.selectedReadings.add(this.targetHumidityReading);
        }
        return this.selectedReadings;
    }

    @Override
    public void setTimer(int level) {
        sendIntCommand("D03128", level);
    }

    @Override
    public int getControlLayout() {
        if (isMiniModel()) {
            return R.layout.philips_ap_detail_control_unicorn_mini;
        }
        return R.layout.philips_ap_detail_control_unicorn;
    }

    @Override
    public GearMode getFanLevel() {
        int fanSpeed = this.properties.getInt("D0310A");
        // Only a value of 2 means HUMIDIFY; every other value, including whatever getInt gives for
        // a missing key, means PURIFY.
        return 2 == fanSpeed ? GearMode.HUMIDIFY : GearMode.PURIFY;
    }

    public boolean isHumidifyingBelowTarget() {
        int statusValue = getRawStatus();
        int rawMode = getRawMode();
        int targetHumidity = getRawSpeed();
        // Every bit of 49408 must be set in the raw status: 49408 plus 1 passes, while 49152 fails
        // because it lacks 256. The raw mode must also be below the D03128 value.
        return isHighSpeed() && (49408 & statusValue) == 49408 && rawMode < targetHumidity;
    }

    @Override
    public boolean isManualMode() {
        int rawMode = this.properties.getInt("D0310C");
        // Values 1 to 5 are the five D0310C fan-speed entries of getFanSpeedStates; the values 0,
        // 17 and 18 from getModeControls are not manual.
        return 1 <= rawMode && rawMode <= 5;
    }

    public final boolean isGasSensorMode() {
        int sensorEnableBits = this.properties.getInt("D0110C");
        // For example, 6 gives 6 & 4 = 4, so gas mode is on, while 18 gives 0.
        return (sensorEnableBits & 4) == 4;
    }

    public boolean isMiniModel() {
        return this.properties.getInt("D0110C") == 18;
    }

    @Override
    public PHAirReading getAltReading() {
        return this.humidityReading;
    }

    @Override
    public void onModelUpdated() {
        // The inherited readings are synced first. The gas reading is refreshed only when key
        // D03122 is present and otherwise keeps its previous value.
        syncReadings();
        if (this.properties.hasKey("D03122")) {
            applyReading(this.gasReading);
        }
        int mode = getRawMode();
        updateHumidityState(mode);
        // D03224 is in tenths: 235 gives 23.5, a scale of 23.5 / 50 = 0.47 and a rawValue of 23 by
        // truncation. The metric subtitle then shows "23"; otherwise the Fahrenheit value is
        // rounded.
        float temp = this.properties.getInt("D03224") / 10.0f;
        this.humidityReading.scale = temp / 50.0f;
        this.humidityReading.rawValue = (int) temp;
        this.humidityReading.subtitle = String.valueOf(this.store.isMetricUnits() ? this.humidityReading.rawValue : Math.round(AirApplianceUtils.celsiusToFahrenheit(temp)));
        this.humidityReading.rank = AirApplianceUtils.getTemperatureColor(temp);
        AirApplianceUtils.buildPurifierAdvice(getStatus(), this.baseReading, this.store.getResources2());
        AirApplianceUtils.buildHumidityAdviceSimple(mode, this.temperatureReading, this.store.getResources2());
    }

    @Override
    public int getAirQuality() {
        return this.properties.getInt("D03105");
    }

    /** The light is on while its brightness (getAirQuality) is above 0. */
    @Override
    public boolean isDisplayOn() {
        return getAirQuality() > 0;
    }

    /** Switches the light through setSpeedPercent: 100 or 0. */
    @Override
    public void setDisplayOn(boolean on) {
        setSpeedPercent(on ? 100 : 0);
    }

    /** The light mode, D03104, as setSpeedPercent sends it. */
    @Override
    public int getLightLevel() {
        return this.properties.getInt("D03104");
    }

    @Override
    public TimerOption[] getLevelArray() {
        // Built once and cached; the values are 1 and 2 for the two light modes and 0 for off.
        if (this.lightModeOptions == null) {
            this.lightModeOptions = new TimerOption[3];
            this.lightModeOptions[0] = new TimerOption(this.store.getString(R.string.Philips_LightModeAirQuality), 1);
            this.lightModeOptions[1] = new TimerOption(this.store.getString(R.string.Philips_LightModeAmbient), 2);
            this.lightModeOptions[2] = new TimerOption(this.store.getString(R.string.off_text), 0);
        }
        return this.lightModeOptions;
    }

    @Override
    public PurifierWorkMode[] getFanSpeedStates() {
        if (this.fanSpeeds == null) {
            // Order matters: getSpeedSetting returns index 4, the speed-5 entry, for a raw speed
            // of 18.
            this.fanSpeeds = new PurifierWorkMode[5];
            this.fanSpeeds[0] = new PurifierWorkMode("D0310C", 1, R.string.Philips_FanSpeed1Short);
            this.fanSpeeds[1] = new PurifierWorkMode("D0310C", 2, R.string.Philips_FanSpeed2Short);
            this.fanSpeeds[2] = new PurifierWorkMode("D0310C", 3, R.string.Philips_FanSpeed3Short);
            this.fanSpeeds[3] = new PurifierWorkMode("D0310C", 4, R.string.Philips_FanSpeed4Short);
            this.fanSpeeds[4] = new PurifierWorkMode("D0310C", 5, R.string.Philips_FanSpeed5Short);
        }
        return this.fanSpeeds;
    }

    @Override
    public ArrayList getSettingsItems() {
        if (isMiniModel()) {
            // These removals persist; ArrayList.remove does nothing if the reading is already
            // gone.
            this.settingsItems.remove(this.gasReading);
            this.settingsItems.remove(this.targetHumidityReading);
            this.settingsItems.remove(this.humidityReading);
        } else if (isGasSensorMode()) {
            if (!this.settingsItems.contains(this.gasReading)) {
                // Index 1 places gas right after secondaryReading, as in the constructor, and the
                // contains check prevents duplicates.
                this.settingsItems.add(1, this.gasReading);
            }
        } else {
            this.settingsItems.remove(this.gasReading);
        }
        return this.settingsItems;
    }

    @Override
    public Accessory getCurrentMode() {
        if (isGasSensorMode()) {
            int selectedMode = this.properties.getInt("D0312B");
            // Mode 2 of D0312B selects the gas sensor and gets a new Accessory on each call;
            // otherwise one cached PM2.5 Accessory is returned.
            if (2 == selectedMode) {
                return new Accessory(2, R.string.Philips_Gas);
            }
        }
        if (this.sensorType == null) {
            this.sensorType = new Accessory(1, R.string.pm25);
        }
        return this.sensorType;
    }

    @Override
    public void setFanLevel(GearMode fanSpeed) {
        sendStringCommand("D0310A", fanSpeed.code.toString());
    }

    @Override
    public TimerOption[] getTimerOptions() {
        if (this.timerOptions2 == null) {
            this.timerOptions2 = new TimerOption[13];
            this.timerOptions2[0] = new TimerOption(this.store.getString(R.string.off_text), 0);
            // Option values run one above the hour count: off is 0, one hour is 2, and i hours is
            // i + 1, so five hours is 6.
            this.timerOptions2[1] = new TimerOption(this.store.getFormattedString(R.string.Philips_TimerHour, 1), 2);
            String hourPattern = this.store.getString(R.string.Philips_TimerHours);
            for (int i = 2; i < 13; i++) {
                // The hour pattern is formatted with the default locale via String.format.
                this.timerOptions2[i] = new TimerOption(String.format(hourPattern, Integer.valueOf(i)), i + 1);
            }
        }
        return this.timerOptions2;
    }

    @Override
    public GearMode[] getLevels() {
        if (this.powerModes == null) {
            this.powerModes = new GearMode[2];
            this.powerModes[0] = GearMode.HUMIDIFY;
            this.powerModes[1] = GearMode.PURIFY;
        }
        return this.powerModes;
    }

    @Override
    public int getStatusText() {
        // The filter check comes before the power checks, so it decides the text even when the
        // device is off.
        if (isFilterReady()) {
            return super.getStatusText();
        }
        if (isPowerOn()) {
            if (isScanning()) {
                return R.string.Philips_DeviceView_Heading_On_Scanning;
            }
            if (isHighSpeed()) {
                return this.targetHumidityReading.sortOrder;
            }
            return super.getStatusText();
        }
        return R.string.Philips_DeviceView_Heading_Off_Good;
    }

    @Override
    public TimerOption[] getFanLevels() {
        boolean isMini = isMiniModel();
        if (isMini) {
            // The mini array is rebuilt when nothing is cached or when the cached one is the
            // four-entry array built for other models.
            if (this.brightnessOptions == null || this.brightnessOptions.length > 3) {
                this.brightnessOptions = new TimerOption[3];
                this.brightnessOptions[0] = new TimerOption(this.store.getString(R.string.Philips_BrightnessBright), 123);
                this.brightnessOptions[1] = new TimerOption(this.store.getString(R.string.Philips_BrightnessLow), 115);
                this.brightnessOptions[2] = new TimerOption(this.store.getString(R.string.off_text), 0);
            }
        } else if (this.brightnessOptions == null) {
            this.brightnessOptions = new TimerOption[4];
            this.brightnessOptions[0] = new TimerOption(this.store.getString(R.string.Philips_BrightnessAutomatic), 101);
            this.brightnessOptions[1] = new TimerOption(this.store.getString(R.string.Philips_BrightnessBright), 123);
            this.brightnessOptions[2] = new TimerOption(this.store.getString(R.string.Philips_BrightnessLow), 115);
            this.brightnessOptions[3] = new TimerOption(this.store.getString(R.string.off_text), 0);
        }
        return this.brightnessOptions;
    }

    @Override
    public PHAirReading getHumidityReading() {
        return this.targetHumidityReading;
    }

    public boolean isAvailable() {
        return true;
    }

    @Override
    public PHAirReading getCurrentReading() {
        if (isGasSensorMode()) {
            int selectedMode = this.properties.getInt("D0312B");
            if (2 == selectedMode) {
                this.currentReading = this.gasReading;
            } else {
                this.currentReading = this.secondaryReading;
            }
        } else {
            this.currentReading = this.secondaryReading;
        }
        return this.currentReading;
    }

    @Override
    public void applyChange(PurifierWorkMode purifierWorkMode) {
        // value must be an Integer or the cast throws; every mode built in this class with an
        // explicit value uses an int.
        sendIntCommand("D0310C", ((Integer) purifierWorkMode.value).intValue());
    }

    @Override
    public int getDashboardLayout() {
        if (isMiniModel()) {
            return R.layout.dashboard_purifier_control_unicorn_mini;
        }
        return R.layout.dashboard_purifier_control_unicorn;
    }

    @Override
    public ArrayList getDashboardItems() {
        // The dashboard list is rebuilt on every call. A mini model shows secondary and primary;
        // gas mode puts gas before primary, and other models add target humidity after primary.
        this.dashboardItems.clear();
        this.dashboardItems.add(this.secondaryReading);
        if (isMiniModel()) {
            this.dashboardItems.add(this.primaryReading);
        } else {
            boolean isGasDetector = isGasSensorMode();
            if (isGasDetector) {
                this.dashboardItems.add(this.gasReading);
                this.dashboardItems.add(this.primaryReading);
            } else {
                this.dashboardItems.add(this.primaryReading);
                this.dashboardItems.add(this.targetHumidityReading);
            }
        }
        return this.dashboardItems;
    }

    @Override
    public TimerOption[] getHumidityOptions() {
        if (this.humidityOptions == null) {
            this.humidityOptions = new TimerOption[4];
            this.humidityOptions[0] = new TimerOption("40%", 40);
            this.humidityOptions[1] = new TimerOption("50%", 50);
            this.humidityOptions[2] = new TimerOption("60%", 60);
            this.humidityOptions[3] = new TimerOption("70%", 70);
        }
        return this.humidityOptions;
    }

    @Override
    public ArrayList getFilters() {
        if (this.filters == null) {
            initFilters();
        }
        // Status is refreshed only while isNotOff is true; otherwise the filters keep their last
        // values, though the product details below are still applied.
        if (isNotOff()) {
            int status = getRawStatus();
            applyFilter0Status(this.preFilter, 360, status);
            // The HEPA lifetime comes from D05102 through getFilterLifeHours, while the pre-filter
            // uses a fixed 360.
            int hepaHours = this.properties.getInt("D05102");
            applyFilter1Status(this.hepaFilter, AirApplianceUtils.getFilterLifeHours(hepaHours), status);
            // The wick filter is listed only when D05213 is present; re-adding it appends it after
            // the other two.
            if (this.properties.hasKey("D05213")) {
                applyWickStatus(this.wickFilter, this.wickLifeHours, status);
                if (!this.filters.contains(this.wickFilter)) {
                    this.filters.add(this.wickFilter);
                }
            } else {
                this.filters.remove(this.wickFilter);
            }
        }
        if (this.model != null) {
            this.preFilter.applyDetails(this.model.getAccessoryProduct());
            this.hepaFilter.applyDetails(this.model.getSubProduct());
            this.wickFilter.applyDetails(this.model.getSensorProduct());
        }
        return this.filters;
    }

    @Override
    public String getDeviceType() {
        return "Unicorn";
    }

    @Override
    public String getProductName() {
        String series = this.properties.getString("D01S04");
        if (series != null) {
            return series;
        }
        return "Unicorn";
    }

    @Override
    public String getProductCode() {
        // A non-empty productCode on the model wins. Otherwise, three specific codes from the base
        // are each mapped to another code, and any other value, null included, passes through
        // unchanged.
        if (this.model != null && !TextUtils.isEmpty(this.model.productCode)) {
            return this.model.productCode;
        }
        String productId = super.getProductCode();
        if ("AC4220/92".equals(productId)) {
            return "AC4220/12";
        }
        if ("AC4221/91".equals(productId)) {
            return "AC4221/11";
        }
        if ("AC4221/92".equals(productId)) {
            return "AC4221/81";
        }
        return productId;
    }

    @Override
    public PurifierWorkMode[] getModeControls() {
        if (this.modeControls == null) {
            this.modeControls = new PurifierWorkMode[4];
            this.modeControls[0] = new PurifierWorkMode("D0310C", 0, getAutoModeLabel(), getAutoModeShortLabel());
            this.modeControls[1] = new PurifierWorkMode("D0310C", 17, getSleepModeLabel(), getSleepModeShortLabel());
            this.modeControls[2] = new PurifierWorkMode().createMediumMode();
            this.modeControls[3] = new PurifierWorkMode("D0310C", 18, R.string.Philips_ModeTurbo, R.string.Philips_ModeTurboShort);
        } else {
            // On later calls only the auto and sleep labels are re-read, so their current values
            // show without rebuilding the array.
            this.modeControls[0].setNameResIds(getAutoModeLabel(), getAutoModeShortLabel());
            this.modeControls[1].setNameResIds(getSleepModeLabel(), getSleepModeShortLabel());
        }
        return this.modeControls;
    }

    @Override
    public ArrayList getMainItems() {
        // Removals here persist, and nothing in this class adds these readings back to readings.
        // In gas mode on a non-mini model, nothing is removed.
        if (!isGasSensorMode() && !isMiniModel()) {
            this.readings.remove(this.gasReading);
        } else if (isMiniModel()) {
            this.readings.remove(this.gasReading);
            this.readings.remove(this.targetHumidityReading);
            this.readings.remove(this.humidityReading);
        }
        return this.readings;
    }

    @Override
    public int getRawSpeed() {
        // D03128 is the key that DeviceControl.setHumidity sends.
        return this.properties.getInt("D03128");
    }

    @Override
    public int getHumidityLayout() {
        return R.layout.dashboard_purifier_control_humidity_compact;
    }

    @Override
    public void setSpeedPercent(int humidityLevel) {
        // Both D03104 and D03105 get the same value in one command, so setDisplayOn(false) sends 0
        // to both and getAirQuality then reads 0.
        sendIntPairCommand("D03104", humidityLevel, "D03105", humidityLevel);
    }

    @Override
    public PurifierWorkMode getSpeedSetting() {
        if (this.fanSpeeds == null) {
            // getFanSpeedStates is called first so that fanSpeeds is built before index 4 is read.
            getFanSpeedStates();
        }
        int rawSpeed = this.properties.getInt("D0310D");
        // A value of 18 from D0310D maps to the last fan-speed entry; any other value goes to the
        // inherited findSpeedSetting.
        if (rawSpeed == 18) {
            return this.fanSpeeds[4];
        }
        return findSpeedSetting(rawSpeed);
    }
}
