/*
 * Extends the purifier control with humidification. It adds a humidity reading and humidity
 * advice, a function switch between purification and humidification, a target humidity, and four
 * filters. Each AirPort update refreshes the PM2.5 and humidity readings, selects the displayed
 * reading from "ddp", where "1" or "3" means PM2.5, and rebuilds both advice entries. Option
 * arrays are built on first request and cached. getFilters creates the filters once and refreshes
 * their status from filterPort on every call.
 */
package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.murata.port.AirPort;

import java.util.ArrayList;
import java.util.HashMap;

public class MarioPurifierControl extends AirPurifierControl {
    public TimerOption[] humidityOptions;
    public GearMode[] powerOptions;
    public PurifierWorkMode[] modeOptions;
    public final Advice humidityHistory;
    public final PHAirReading humidityReading;
    public PHFilter preFilter;
    public PHFilter carbonFilter;
    public PHFilter hepaFilter;
    public PHFilter wickFilter;
    /**
     * Pre, carbon, HEPA and wick filters in that order; the list stays null until the first
     * getFilters call.
     */
    public ArrayList filters;
    public Accessory[] sensorOptions;
    public PurifierWorkMode[] fanSpeedOptions;

    public MarioPurifierControl(NetworkNode node, ConnectionContext connectionContext, DeviceInfo3 deviceInfo) {
        super(node, connectionContext, deviceInfo);
        PHAirReading createHumidity = PHAirReading.createHumidity(deviceInfo.getResources2());
        this.humidityReading = createHumidity;
        createHumidity.enabled = false;
        // The superclass already added PM2.5 and IAI, so the list is rebuilt to put humidity
        // third.
        this.readingsList.clear();
        this.readingsList.add(this.pm25Reading);
        this.readingsList.add(this.iaqReading);
        this.readingsList.add(createHumidity);
        Advice advice = AirApplianceUtils.buildHumidityAdvice(0.0f, null, deviceInfo.getResources2());
        this.humidityHistory = advice;
        // historyList now holds the purifier advice first and the humidity advice second.
        this.historyList.add(advice);
    }

    private void initFilters() {
        // The pre-filter and wick filter use the three-argument constructor, and the carbon and
        // HEPA filters use the two-argument one.
        PHFilter pHFilter = new PHFilter(repository.getString(R.string.pre_filter), 360, 1);
        this.preFilter = pHFilter;
        this.wickFilter = new PHFilter(repository.getString(R.string.Philips_WickFilter), 4800, 1);
        this.carbonFilter = new PHFilter(repository.getString(R.string.active_carbon_filter), 2);
        this.hepaFilter = new PHFilter(repository.getString(R.string.hepa_filter), 2);
        this.filters = new ArrayList();
        this.filters.add(pHFilter);
        this.filters.add(this.carbonFilter);
        this.filters.add(this.hepaFilter);
        this.filters.add(this.wickFilter);
    }

    @Override
    public int getControlLayout() {
        return R.layout.dashboard_purifier_control_mario;
    }

    @Override
    public int getCompactControlLayout() {
        return R.layout.dashboard_purifier_control_humidity_compact;
    }

    @Override
    public Accessory[] getDisplayOptions() {
        if (sensorOptions == null) {
            Accessory[] accessoryArr = new Accessory[2];
            sensorOptions = accessoryArr;
            accessoryArr[0] = new Accessory("0", R.string.Philips_IAIName);
            sensorOptions[1] = new Accessory("1", R.string.pm25);
        }
        return sensorOptions;
    }

    @Override
    public void onPortUpdated(DICommPort port) {
        if (port instanceof AirPort) {
            syncPm25Reading();
            // The humidity value is read once and used for both the reading and its advice.
            int humidityValue = getHumidity();
            AirApplianceUtils.applyHumidityReading(humidityReading, humidityValue);
            String ddp = airPort.getStringProperty("ddp");
            // "1" and "3" show the PM2.5 reading, anything else the IAI reading
            if ("3".equals(ddp) || "1".equals(ddp)) {
                selectedReading = pm25Reading;
            } else {
                selectedReading = iaqReading;
            }
            AirApplianceUtils.buildPurifierAdvice(getIaql(), chartHolder, repository.getResources2());
            AirApplianceUtils.buildHumidityAdviceSimple(humidityValue, humidityHistory, repository.getResources2());
        }
    }

    @Override
    public ArrayList getCurrentReadings() {
        // Always exactly two entries: the selected reading, then humidity.
        currentReadings.clear();
        currentReadings.add(selectedReading);
        currentReadings.add(humidityReading);
        return currentReadings;
    }

    /**
     * A value below 1 switches "func" to purification and leaves "rhset" alone. Otherwise both
     * keys go out in one put; for example, 50 sends humidification with "rhset" 50. The "off"
     * choice in getHumidityOptions is 0, which takes the first branch.
     */
    public void setTargetHumidity(int humidity) {
        HashMap<String, Object> params = new HashMap<>();
        if (humidity < 1) {
            params.put("func", GearMode.PURIFICATION.value);
        } else {
            params.put("func", GearMode.HUMIDIFICATION.value);
            params.put("rhset", humidity);
        }
        airPort.putProperties(params);
    }

    /** The control screen's humidity target. */
    @Override
    public void setHumidity(int humidity) {
        setTargetHumidity(humidity);
    }

    @Override
    public int getDetailControlLayout() {
        return R.layout.philips_ap_detail_control_mario;
    }

    public GearMode getFunction() {
        String mode = airPort.getStringProperty("func");
        GearMode gearMode = GearMode.HUMIDIFICATION;
        // Any "func" value other than humidification's, null included, is reported as
        // PURIFICATION.
        return gearMode.value.equals(mode) ? gearMode : GearMode.PURIFICATION;
    }

    @Override
    public PurifierWorkMode[] getFanSpeedOptions() {
        // All four options write key "om", with values "1", "2", "3" and "t".
        if (fanSpeedOptions == null) {
            PurifierWorkMode[] purifierWorkModeArr = new PurifierWorkMode[4];
            fanSpeedOptions = purifierWorkModeArr;
            purifierWorkModeArr[0] = new PurifierWorkMode("om", "1", R.string.Philips_FanSpeed1Short);
            fanSpeedOptions[1] = new PurifierWorkMode("om", "2", R.string.Philips_FanSpeed2Short);
            fanSpeedOptions[2] = new PurifierWorkMode("om", "3", R.string.Philips_FanSpeed3Short);
            fanSpeedOptions[3] = new PurifierWorkMode("om", "t", R.string.PA_Turbo);
        }
        return fanSpeedOptions;
    }

    @Override
    public int getAutoModeName() {
        return R.string.Philips_ModeAuto;
    }

    @Override
    public Accessory getCurrentDdpOption() {
        // Display options only carry "0" and "1", so a "ddp" of "3" returns null here even though
        // onPortUpdated shows PM2.5 for it.
        String selected = airPort.getStringProperty("ddp");
        for (Accessory accessory : getDisplayOptions()) {
            if (accessory.value.equals(selected)) {
                return accessory;
            }
        }
        return null;
    }

    @Override
    public int getAutoModeShortName() {
        return R.string.Philips_ModeAutoShort;
    }

    public void setFunction(GearMode target) {
        // Sends the mode value as a string under "func".
        airPort.putProperties("func", target.value.toString());
    }

    public GearMode[] getFunctionOptions() {
        if (powerOptions == null) {
            GearMode[] gearModeArr = new GearMode[2];
            powerOptions = gearModeArr;
            gearModeArr[0] = GearMode.PURIFICATION;
            powerOptions[1] = GearMode.HUMIDIFICATION;
        }
        return powerOptions;
    }

    @Override
    public PHAirReading getHumidityReading() {
        return this.humidityReading;
    }

    public TimerOption[] getHumidityOptions() {
        // Values 0, 40, 50, 60 and 70 are passed straight to setTargetHumidity; 0 turns
        // humidification off.
        if (humidityOptions == null) {
            TimerOption[] timerOptionArr = new TimerOption[5];
            humidityOptions = timerOptionArr;
            timerOptionArr[0] = new TimerOption(repository.getString(R.string.off_text), 0);
            humidityOptions[1] = new TimerOption("40%", 40);
            humidityOptions[2] = new TimerOption("50%", 50);
            humidityOptions[3] = new TimerOption("60%", 60);
            humidityOptions[4] = new TimerOption(repository.getString(R.string.Philips_HumidityMax), 70);
        }
        return humidityOptions;
    }

    public ArrayList getFilters() {
        if (filters == null) {
            initFilters();
        }
        // One error code is read and shared by all filter updates in this call.
        int errCode = getErrorCode();
        updateFilterFromWarnings(preFilter, errCode);
        // The wick filter is updated only when the port reports "wicksts"; otherwise it keeps its
        // previous values.
        if (this.filterPort.hasProperties("wicksts")) {
            updateWickFilter(wickFilter, errCode);
        }
        // Carbon takes the second filter slot ("fltt2"/"fltsts2"), and HEPA takes the first
        // ("fltt1"/"fltsts1").
        updateSecondFilter(carbonFilter, errCode);
        updateFirstFilter(hepaFilter, errCode);
        if (this.productInfo != null) {
            // Details map pre to the accessory product, carbon to the main product, HEPA to the
            // sub product, and wick to the sensor product.
            this.preFilter.applyDetails(this.productInfo.getAccessoryProduct());
            this.carbonFilter.applyDetails(this.productInfo.getMainProduct());
            this.hepaFilter.applyDetails(this.productInfo.getSubProduct());
            this.wickFilter.applyDetails(this.productInfo.getSensorProduct());
        }
        return this.filters;
    }

    @Override
    public String getModelNumber() {
        return "AC3829";
    }

    @Override
    public String getFamilyName() {
        return "Mario";
    }

    @Override
    public PurifierWorkMode[] getModeOptions() {
        // The first call builds auto "P", allergen "A" and sleep "S". Later calls refresh only the
        // allergen names, so an override of the allergen name getters takes effect.
        if (modeOptions == null) {
            PurifierWorkMode[] purifierWorkModeArr = new PurifierWorkMode[3];
            modeOptions = purifierWorkModeArr;
            purifierWorkModeArr[0] = new PurifierWorkMode("mode", "P", getAutoModeName(), getAutoModeShortName());
            modeOptions[1] = new PurifierWorkMode("mode", "A", getAllergenModeName(), getAllergenModeShortName());
            modeOptions[2] = new PurifierWorkMode("mode", "S", R.string.Philips_ModeSleep, R.string.Philips_ModeSleepShort);
        } else {
            modeOptions[1].setNameResIds(getAllergenModeName(), getAllergenModeShortName());
        }
        return modeOptions;
    }

    public int getTargetHumidity() {
        // Reads the "rhset" value last reported by the device, which setTargetHumidity writes.
        return airPort.getIntProperty("rhset");
    }
}
