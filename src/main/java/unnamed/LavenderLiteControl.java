/*
 * Drives one air-purifier model by reading and writing device properties under string keys through
 * the inherited properties object and command helpers. The constructor adds this model's TVOC,
 * humidity and temperature readings to the inherited reading lists. Option arrays for modes, fan
 * speeds, light, brightness, volume and the level grid are built on first request and then reused.
 * onModelUpdated recomputes the readings from the current properties. getFilters builds its two
 * filters once and refreshes them on every call.
 */
package unnamed;

import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.mxchip.R;

import java.util.ArrayList;

public class LavenderLiteControl extends PurifierControlBase {
    /**
     * preFilter and hepaFilter stay null until the first getFilters call creates them.
     */
    public PHFilter preFilter;
    public PHFilter hepaFilter;
    /**
     * Null until getFilters runs. It then holds preFilter and hepaFilter in that order, and the
     * same list is returned on every later call.
     */
    public ArrayList filters;
    public PurifierWorkMode[] fanSpeedStates;
    public PurifierWorkMode[] quickModes;
    public TimerOption[] brightnessOptions;
    public TimerOption[] lightModeOptions;
    public TimerOption[] volumeOptions;
    public final String modelName;
    /**
     * Null until getLevelGrid fills it. Labels are resolved from the store only at that first
     * call.
     */
    public TimerOption[][] timerOptionGroups;
    /**
     * Returned live by getDashboardItems, so callers share this list object.
     */
    public final ArrayList dashboardItems;
    public final PHAirReading tvocReading;
    public final PHAirReading humidityReading;
    public final PHAirReading temperatureReading;

    public LavenderLiteControl(DeviceContext deviceContext, DeviceInfo3 deviceInfo) {
        super(deviceContext, deviceInfo);
        this.modelName = "LavenderLite";
        this.timerOptionGroups = null;
        this.productType = 3;
        // Points currentReading at the inherited primaryReading.
        this.currentReading = this.primaryReading;
        this.dashboardItems = new ArrayList();
        this.tvocReading = PHAirReading.createTvoc(deviceInfo.getResources2());
        this.humidityReading = PHAirReading.createHumidity(deviceInfo.getResources2());
        // The temperature reading is created with the metric flag from deviceInfo. onModelUpdated
        // later chooses units from store.isMetricUnits() instead.
        this.temperatureReading = PHAirReading.createTemperature(deviceInfo.getResources2(), deviceInfo.isMetricUnits());
        // These three readings are appended after whatever the base constructor already placed in
        // readings.
        this.readings.add(this.tvocReading);
        this.readings.add(this.humidityReading);
        this.readings.add(this.temperatureReading);
        // The dashboard order is primaryReading, tvocReading, then secondaryReading.
        // selectedReadings starts with only primaryReading.
        this.dashboardItems.add(this.primaryReading);
        this.dashboardItems.add(this.tvocReading);
        this.dashboardItems.add(this.secondaryReading);
        this.selectedReadings.add(this.primaryReading);
    }

    @Override
    public TimerOption[][] getLevelGrid() {
        // Built once. The rows hold 3, 2 and 2 options with values 1, 2, 3 / 4, 5 / 7, 8; the
        // value 6 does not appear.
        if (this.timerOptionGroups == null) {
            this.timerOptionGroups = new TimerOption[][]{new TimerOption[]{new TimerOption(this.store.getString(R.string.Philips_Mia), 1), new TimerOption(this.store.getString(R.string.Philips_Charlie), 2), new TimerOption(this.store.getString(R.string.Philips_Simba), 3)}, new TimerOption[]{new TimerOption(this.store.getString(R.string.Philips_Perry), 4), new TimerOption(this.store.getString(R.string.Philips_Lucy), 5)}, new TimerOption[]{new TimerOption(this.store.getString(R.string.Philips_Chick), 7), new TimerOption(this.store.getString(R.string.Philips_Lamb), 8)}};
        }
        return this.timerOptionGroups;
    }

    @Override
    public String getModelName() {
        return "LavenderLite";
    }

    @Override
    public String getProductName() {
        String stringValue = this.properties.getString("D01S04");
        // Falls back to the fixed model name when key D01S04 has no string value.
        return stringValue == null ? "LavenderLite" : stringValue;
    }

    @Override
    public int getAirQuality() {
        return this.properties.getIntValue("D03105");
    }

    @Override
    public int getControlLayout() {
        return R.layout.philips_ap_detail_control_lavender_lite;
    }

    @Override
    public Accessory[] getSensorTypes() {
        // Callers get null here rather than an empty array.
        return null;
    }

    @Override
    public ArrayList getControlItems() {
        // Returns the live selectedReadings list itself.
        return this.selectedReadings;
    }

    @Override
    public boolean isManualMode() {
        int intValue = this.properties.getIntValue("D0310C");
        // Only D0310C values 1 to 5 count as manual. For example 3 is manual, while 0 and 17, used
        // by the auto and sleep quick modes, are not.
        return 1 <= intValue && intValue <= 5;
    }

    @Override
    public boolean isAutoSupported() {
        return false;
    }

    @Override
    public int getDashboardLayout() {
        return R.layout.dashboard_purifier_control_unicorn;
    }

    @Override
    public ArrayList getDashboardItems() {
        // Same list object built in the constructor, not a copy.
        return this.dashboardItems;
    }

    @Override
    public PHAirReading getPrimaryReading() {
        // Returns tvocReading, not the inherited primaryReading field.
        return this.tvocReading;
    }

    @Override
    public ArrayList getFilters() {
        // Creates the filters only on the first call. Later calls reuse the same objects and
        // update them in place.
        if (this.filters == null) {
            this.preFilter = new PHFilter(this.store.getString(R.string.pre_filter), 360, 1, "D0520D");
            this.hepaFilter = new PHFilter(this.store.getString(R.string.hepa_filter), 2, "D0540E");
            ArrayList arrayList = new ArrayList();
            this.filters = arrayList;
            arrayList.add(this.preFilter);
            this.filters.add(this.hepaFilter);
        }
        // Filter status is refreshed only while isNotOff() holds. Otherwise the filters keep the
        // values from the last refresh.
        if (isNotOff()) {
            int remainingLife = getRawStatus();
            applyFilter0Status(this.preFilter, 360, remainingLife);
            // The HEPA lifetime comes from key D05102 through getFilterLifeHours, while the
            // pre-filter is passed the fixed 360. Both calls share the same getRawStatus() value.
            applyFilter1Status(this.hepaFilter, AirApplianceUtils.getFilterLifeHours(this.properties.getIntValue("D05102")), remainingLife);
        }
        DeviceInfo deviceInfo = this.model;
        // Accessory details are applied only when a model is present. The pre-filter takes the
        // accessory product and the HEPA filter takes the sub-product.
        if (deviceInfo != null) {
            this.preFilter.applyDetails(deviceInfo.getAccessoryProduct());
            this.hepaFilter.applyDetails(this.model.getSubProduct());
        }
        return this.filters;
    }

    @Override
    public void onModelUpdated() {
        syncReadings();
        applyReading(this.tvocReading);
        int humidityValue = getRawMode();
        AirApplianceUtils.applyHumidityReading(this.humidityReading, humidityValue);
        // D03224 is read in tenths. Example: 235 gives 23.5, scale 23.5 / 50 = 0.47, and rawValue
        // 23, since the cast truncates.
        float tempValue = ((float) this.properties.getIntValue("D03224")) / 10.0f;
        this.temperatureReading.scale = tempValue / 50.0f;
        PHAirReading formalReading = this.temperatureReading;
        // rawValue has to be set before the subtitle, because the metric branch of the next line
        // reads it back.
        formalReading.rawValue = (int) tempValue;
        // Metric shows the truncated value, for example "23". Otherwise it shows the rounded
        // result of celsiusToFahrenheit applied to the untruncated 23.5.
        formalReading.subtitle = String.valueOf(this.store.isMetricUnits() ? this.temperatureReading.rawValue : Math.round(AirApplianceUtils.celsiusToFahrenheit(tempValue)));
        this.temperatureReading.rank = AirApplianceUtils.getTemperatureColor(tempValue);
        AirApplianceUtils.buildPurifierAdvice(getStatus(), this.baseReading, this.store.getResources2());
    }

    public boolean hasAdvancedFeatures() {
        // True only when both D031C1 and D031C2 are present.
        return this.properties.hasKey("D031C1") && this.properties.hasKey("D031C2");
    }

    @Override
    public PurifierWorkMode[] getFanSpeedStates() {
        if (this.fanSpeedStates == null) {
            // Three speeds, all written to D0310C through applyChange, with values 1, 2 and 3.
            this.fanSpeedStates = new PurifierWorkMode[3];
            this.fanSpeedStates[0] = new PurifierWorkMode("D0310C", 1, R.string.Philips_ModeLowGearShort);
            this.fanSpeedStates[1] = new PurifierWorkMode("D0310C", 2, R.string.Philips_ModeMediumShort);
            this.fanSpeedStates[2] = new PurifierWorkMode("D0310C", 3, R.string.Philips_ModeHighGearShort);
        }
        return this.fanSpeedStates;
    }

    @Override
    public int getStatusText() {
        PHAirReading reading = getCurrentReading();
        // The checks run in order: missing reading, device off, scanning, then level. The first
        // match wins, so an off device shows the off heading whatever its level.
        if (reading == null) {
            return io.bravotia.philips.appliance.R.string.not_applicable;
        }
        if (!isOn()) {
            return R.string.Philips_DeviceView_Heading_Apollo_Off;
        }
        if (isScanning()) {
            return R.string.Philips_DeviceView_Heading_On_Scanning;
        }
        int level = reading.level;
        if (level == 1) {
            return R.string.Philips_DeviceView_Heading_On_Good;
        }
        if (level == 2) {
            return R.string.Philips_DeviceView_Heading_On_Moderate;
        }
        if (level == 3) {
            return R.string.Philips_DeviceView_Heading_On_Unhealthy;
        }
        // Any level outside 1 to 4, for example 0 or 5, maps to not_applicable from this package's
        // R. The null-reading case uses the appliance package's R instead.
        if (level != 4) {
            return R.string.not_applicable;
        }
        return R.string.Philips_DeviceView_Heading_On_VeryUnhealthy;
    }

    @Override
    public TimerOption[] getLevelArray() {
        if (this.lightModeOptions == null) {
            // Light modes use values 1 to 4, with off (value 0) placed last in the array.
            this.lightModeOptions = new TimerOption[5];
            this.lightModeOptions[0] = new TimerOption(this.store.getString(R.string.Philips_LightModeAirQuality), 1);
            this.lightModeOptions[1] = new TimerOption(this.store.getString(R.string.Philips_LightModeAmbient), 2);
            this.lightModeOptions[2] = new TimerOption(this.store.getString(R.string.Philips_LightModeFire), 3);
            this.lightModeOptions[3] = new TimerOption(this.store.getString(R.string.Philips_LightModeCatAttractive), 4);
            this.lightModeOptions[4] = new TimerOption(this.store.getString(R.string.off_text), 0);
        }
        return this.lightModeOptions;
    }

    @Override
    public TimerOption[] getFanLevels() {
        if (this.brightnessOptions == null) {
            // Brightness values are 123, 115 and 0 (off), in that order.
            this.brightnessOptions = new TimerOption[3];
            this.brightnessOptions[0] = new TimerOption(this.store.getString(R.string.Philips_BrightnessBright), 123);
            this.brightnessOptions[1] = new TimerOption(this.store.getString(R.string.Philips_BrightnessLow), 115);
            this.brightnessOptions[2] = new TimerOption(this.store.getString(R.string.off_text), 0);
        }
        return this.brightnessOptions;
    }

    @Override
    public TimerOption[] getLevelOptions() {
        if (this.volumeOptions == null) {
            // Volume is listed from high to low, so the values run 3, 2, 1.
            this.volumeOptions = new TimerOption[3];
            this.volumeOptions[0] = new TimerOption(this.store.getString(R.string.Philips_SoundVolume_High), 3);
            this.volumeOptions[1] = new TimerOption(this.store.getString(R.string.Philips_SoundVolume_Medium), 2);
            this.volumeOptions[2] = new TimerOption(this.store.getString(R.string.Philips_SoundVolume_Low), 1);
        }
        return this.volumeOptions;
    }

    @Override
    public void applyChange(PurifierWorkMode mode) {
        // mode.value must be an Integer, otherwise the cast throws.
        sendIntCommand("D0310C", (Integer) mode.value);
    }

    @Override
    public void setSpeedPercent(int speed) {
        // Writes the same speed to D03104 and D03105 in one call. getAirQuality reads D03105.
        sendIntPairCommand("D03104", speed, "D03105", speed);
    }

    @Override
    public PurifierWorkMode getSpeedSetting() {
        // The current speed is looked up from key D0310D, while modes are written to D0310C.
        return findSpeedSetting(this.properties.getIntValue("D0310D"));
    }

    @Override
    public int getAutoIcon(PurifierWorkMode mode) {
        // Unboxes mode.value, so it must be a non-null Integer. Only the value 16 gets its own
        // icon; every other value uses the superclass choice.
        if (((Integer) mode.value).intValue() == 16) {
            return R.drawable.philipsnaturalbreeze;
        }
        return super.getAutoIcon(mode);
    }

    @Override
    public PurifierWorkMode[] getModeControls() {
        if (this.quickModes == null) {
            // Four quick modes: sleep (D0310C 17), auto (0), eco from createEcoMode, and turbo
            // (18).
            this.quickModes = new PurifierWorkMode[4];
            this.quickModes[0] = new PurifierWorkMode("D0310C", 17, getSleepModeLabel(), getSleepModeShortLabel());
            this.quickModes[1] = new PurifierWorkMode("D0310C", 0, getAutoModeLabel(), getAutoModeShortLabel());
            this.quickModes[2] = new PurifierWorkMode().createEcoMode();
            this.quickModes[3] = new PurifierWorkMode("D0310C", 18, R.string.Philips_ModeTurbo, R.string.Philips_ModeTurboShort);
        } else {
            // Later calls keep the same objects and re-apply only the sleep and auto labels from
            // their current getters. Eco and turbo keep the labels they were built with.
            this.quickModes[0].setNameResIds(getSleepModeLabel(), getSleepModeShortLabel());
            this.quickModes[1].setNameResIds(getAutoModeLabel(), getAutoModeShortLabel());
        }
        return this.quickModes;
    }
}
