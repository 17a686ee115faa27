/*
 * Describes a combined purifier and humidifier appliance for the UI: which readings, modes, fan
 * speeds, sensor types, humidity targets and filters it offers, and how its raw properties map
 * onto them. Values are read from the properties map by short keys, and commands go out through
 * sendStringCommand or sendStringIntCommand. Option arrays and the filter list are built on first
 * request and then reused. onModelUpdated and getFilters refresh readings, advice and filter state
 * from the latest properties.
 */
package unnamed;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PHFilter;

import java.util.ArrayList;

public class AirPurifierControl3 extends PurifierControlBase {

    public final PHAirReading airReading;
    public TimerOption[] humidityLevels;
    public PurifierWorkMode[] fanSpeeds;
    public PurifierWorkMode[] modes;
    public GearMode[] states;
    public final Advice humidityControl;
    public Accessory[] iaiLevels;
    public ArrayList filters;
    public PHFilter preFilter;
    public PHFilter carbonFilter;
    public PHFilter hepaFilter;
    public PHFilter wickFilter;

    public AirPurifierControl3(DeviceContext context, DeviceInfo3 deviceInfo) {
        super(context, deviceInfo);
        airReading = PHAirReading.createHumidity(deviceInfo.getResources2());
        airReading.enabled = false;
        // Replaces the inherited readings with the secondary, primary and humidity readings in
        // that order; the humidity advice goes into the reading history.
        readings.clear();
        readings.add(secondaryReading);
        readings.add(primaryReading);
        readings.add(airReading);
        humidityControl = AirApplianceUtils.buildHumidityAdvice(0.0F, null, deviceInfo.getResources2());
        readingHistory.add(humidityControl);
    }

    /**
     * Called lazily by getFilters; the list order is pre, carbon, HEPA, wick.
     */
    private void initFilters() {
        preFilter = new PHFilter(store.getString(R.string.pre_filter), 360, 1);
        wickFilter = new PHFilter(store.getString(R.string.Philips_WickFilter), 4800, 1);
        carbonFilter = new PHFilter(store.getString(R.string.active_carbon_filter),2);
        hepaFilter = new PHFilter(store.getString(R.string.hepa_filter),2);
        filters = new ArrayList();
        filters.add(preFilter);
        filters.add(carbonFilter);
        filters.add(hepaFilter);
        filters.add(wickFilter);
    }

    @Override
    public PHAirReading getHumidityReading() {
        return airReading;
    }

    @Override
    public int getControlLayout() {
        return R.layout.philips_ap_detail_control_mario;
    }

    @Override
    public int getDashboardLayout() {
        return R.layout.dashboard_purifier_control_mario;
    }

    @Override
    public int getHumidityLayout() {
        return R.layout.dashboard_purifier_control_humidity_compact;
    }

    /**
     * Returns the rhset property, the key that setTimer writes its value to.
     */
    @Override
    public int getRawSpeed() {
        return properties.getInt("rhset");
    }

    @Override
    public int getGeneralModeLabel() {
        return R.string.Philips_ModeAuto;
    }

    @Override
    public int getGeneralModeShortLabel() {
        return R.string.Philips_ModeAutoShort;
    }

    @Override
    public String getProductName() {
        // Product type 2 reads key D01-04 and other types read range; a missing value falls back
        // to a fixed name.
        String name = properties.get(2 == productType ? "D01-04" : "range");
        return name == null ? "Mario" : name;
    }

    @Override
    public GearMode[] getLevels() {
        if (states == null) {
            states = new GearMode[]{GearMode.OFF, GearMode.ON};
        }
        return states;
    }

    @Override
    public GearMode getFanLevel() {
        // Only an exact match with the ON value gives ON; a missing or any other value reads as
        // OFF.
        String power = properties.get("func");
        if (GearMode.ON.value.equals(power)) {
            return GearMode.ON;
        }
        return GearMode.OFF;
    }

    @Override
    public void setFanLevel(GearMode level) {
        sendStringCommand("func", level.value.toString());
    }

    @Override
    public void onModelUpdated() {
        // Readings are synced before the raw mode is read, and that mode then updates the humidity
        // reading and the humidity advice.
        this.syncReadings();
        int mode = this.getRawMode();
        AirApplianceUtils.applyHumidityReading(airReading, mode);
        String sensorType = properties.get("ddp");
        // A ddp value of 3 or 1 selects the secondary reading; any other value, including none,
        // selects the primary.
        if ("3".equals(sensorType) || "1".equals(sensorType)) {
            this.currentReading = secondaryReading;
        } else {
            this.currentReading = primaryReading;
        }
        AirApplianceUtils.buildPurifierAdvice(this.getStatus(), this.baseReading, store.getResources2());
        AirApplianceUtils.buildHumidityAdviceSimple(mode, humidityControl, store.getResources2());
    }

    @Override
    public PurifierWorkMode[] getFanSpeedStates() {
        // Built once and reused; every speed writes key om, and turbo uses the value t.
        if (fanSpeeds == null) {
            fanSpeeds = new PurifierWorkMode[4];
            fanSpeeds[0] = new PurifierWorkMode("om", "1", R.string.Philips_FanSpeed1Short);
            fanSpeeds[1] = new PurifierWorkMode("om", "2", R.string.Philips_FanSpeed2Short);
            fanSpeeds[2] = new PurifierWorkMode("om", "3", R.string.Philips_FanSpeed3Short);
            fanSpeeds[3] = new PurifierWorkMode("om", "t", R.string.PA_Turbo);
        }
        return fanSpeeds;
    }

    @Override
    public PurifierWorkMode[] getModeControls() {
        if (modes == null) {
            modes = new PurifierWorkMode[3];
            modes[0] = new PurifierWorkMode("mode", "P", getGeneralModeLabel(), getGeneralModeShortLabel());
            modes[1] = new PurifierWorkMode("mode", "A", getAllergenModeLabel(), getAllergenModeShortLabel());
            modes[2] = new PurifierWorkMode("mode", "S", R.string.Philips_ModeSleep, R.string.Philips_ModeSleepShort);
        }
        return modes;
    }

    @Override
    public Accessory[] getSensorTypes() {
        if (iaiLevels == null) {
            iaiLevels = new Accessory[2];
            iaiLevels[0] = new Accessory("0", R.string.Philips_IAIName);
            iaiLevels[1] = new Accessory("1", R.string.pm25);
        }
        return iaiLevels;
    }

    @Override
    public Accessory getCurrentMode() {
        String type = properties.get("ddp");
        // Only sensor types 0 and 1 exist, so ddp 3 yields null here even though onModelUpdated
        // handles it.
        for (Accessory mode : getSensorTypes()) {
            if (mode.value.equals(type)) return mode;
        }
        return null;
    }

    @Override
    public ArrayList getControlItems() {
        // The shared list is cleared and refilled on each call, so a list returned earlier changes
        // too.
        selectedReadings.clear();
        selectedReadings.add(currentReading);
        selectedReadings.add(airReading);
        return selectedReadings;
    }

    @Override
    public TimerOption[] getHumidityOptions() {
        // Targets are 0, 40, 50, 60 and 70; the labels for 0 and 70 come from string resources.
        if (humidityLevels == null) {
            humidityLevels = new TimerOption[5];
            humidityLevels[0] = new TimerOption(store.getString(R.string.off_text), 0);
            humidityLevels[1] = new TimerOption("40%", 40);
            humidityLevels[2] = new TimerOption("50%", 50);
            humidityLevels[3] = new TimerOption("60%", 60);
            humidityLevels[4] = new TimerOption(store.getString(R.string.Philips_HumidityMax), 70);
        }
        return humidityLevels;
    }

    @Override
    public void setTimer(int timer) {
        // Below 1, as for the 0 humidity option, func is switched off; otherwise func on and rhset
        // go in one command, e.g. 50 sends func on with rhset 50.
        if (timer < 1) {
            sendStringCommand("func", GearMode.OFF.value.toString());
        } else {
            sendStringIntCommand("func", GearMode.ON.value.toString(), "rhset", timer);
        }
    }

    public boolean isFilterSupported() {
        return true;
    }

    @Override
    public ArrayList getFilters() {
        // Filters are created on the first call and refreshed from current properties on every
        // call; the same list is always returned.
        if (filters == null) {
            initFilters();
        }
        int status = getRawStatus();
        applyFilter0Status(preFilter, 360, status);
        String code = properties.get("fltt1");
        // fltt1 sets the HEPA filter's hours and fltt2 the carbon filter's, each through
        // getFilterHoursByCode.
        applyFilter1Status(hepaFilter, AirApplianceUtils.getFilterHoursByCode(code), status);
        String code2 = properties.get("fltt2");
        applyFilter2Status(carbonFilter, AirApplianceUtils.getFilterHoursByCode(code2), status);
        int wickStatus = properties.getInt("wicksts");
        wickFilter.updateRemainingTime(wickStatus);
        store.refreshFilterStatus(status, wickStatus, wickFilter);
        DeviceInfo info = this.model;
        // Without a DeviceInfo model, the filters keep whatever product details they already had.
        if (info != null) {
            preFilter.applyDetails(info.getAccessoryProduct());
            carbonFilter.applyDetails(this.model.getMainProduct());
            hepaFilter.applyDetails(this.model.getSubProduct());
            wickFilter.applyDetails(this.model.getSensorProduct());
        }
        return filters;
    }

    public String getSeriesCode() {
        return "AC3829";
    }
}
