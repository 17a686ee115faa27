/*
 * Presents a heater-and-fan appliance to the shared control screens by reading device properties
 * under string keys and turning them into fan levels, a temperature reading, status text, icons, a
 * timer, oscillation and light state. Writes go out through sendIntCommand under the same keys, so
 * each setter pairs with the getter that reads that key back. The timer and mode option arrays are
 * built on first request and cached in fields, so later calls return the same objects.
 * onModelUpdated refreshes the shared reading whenever new properties arrive.
 */
package unnamed;

import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.mxchip.R;

public class ApolloControl extends BaseControl {
    public final String modelName = "Apollo";
    public TimerOption[] timerOptions;
    public PurifierWorkMode[] modeOptions;

    public ApolloControl(DeviceContext appliance, DeviceInfo3 deviceInfo) {
        super(appliance, deviceInfo);
    }

    @Override
    public int getControlLayout() {
        return R.layout.philips_ap_detail_control_apollo;
    }

    @Override
    public int getTimerValue() {
        // Any nonzero base timer value collapses to 1, so callers only learn whether a timer is
        // running.
        return super.getTimerValue() != 0 ? 1 : 0;
    }

    // Status code -16 means the target temperature has been reached
    public boolean isIdleMode() {
        return -16 == getStatusCode();
    }

    @Override
    public GearMode getFanLevel() {
        // Codes 1, 2 and 3 map to the low, high and mid temperature gears; any other code,
        // including 0 or a missing value, falls through to mid_fan.
        int gearCode = properties.getInt("D0310A");
        if (2 == gearCode) {
            return GearMode.high_temp;
        } else if (1 == gearCode) {
            return GearMode.low_temp;
        } else if (3 == gearCode) {
            return GearMode.mid_temp;
        }
        return GearMode.mid_fan;
    }

    @Override
    public void onModelUpdated() {
        // D03224 holds tenths of a degree Celsius: 235 gives 23.5, so scale is 0.47 (23.5/50) and
        // rawValue is truncated to 23.
        float airTemp = properties.getInt("D03224") / 10f;

        PHAirReading reading = this.reading;
        reading.scale = airTemp / 50f;
        reading.rawValue = (int) airTemp;
        // Metric shows the truncated rawValue, while the other branch rounds the Fahrenheit of the
        // unrounded 23.5, so the two units do not start from the same figure.
        reading.subtitle = String.valueOf(store.isMetricUnits() ? this.reading.rawValue : Math.round(AirApplianceUtils.celsiusToFahrenheit(airTemp)));
        this.reading.rank = AirApplianceUtils.getTemperatureColor(airTemp);
    }

    @Override
    public TimerOption[] getTimerOptions() {
        // The array is filled once. Entry 0 is off with value 0 and entry 1 is one hour with value
        // 2. Entries 2 to 12 use label i hours and value i+1, so index 5 reads five hours and
        // sends 6.
        if (timerOptions == null) {
            timerOptions = new TimerOption[13];
            timerOptions[0] = new TimerOption(store.getString(R.string.off_text), 0);
            timerOptions[1] = new TimerOption(store.getFormattedString(R.string.Philips_TimerHour, 1), 2);
            String timerFormat = store.getString(io.bravotia.philips.appliance.R.string.Philips_TimerHours);
            for (int i = 2; i < timerOptions.length; i++) {
                timerOptions[i] = new TimerOption(String.format(timerFormat, i), i + 1);
            }
        }
        return timerOptions;
    }

    @Override
    public PurifierWorkMode[] getModeControls() {
        return initModeOptions();
    }

    @Override
    public int getStatusText() {
        if (isOn()) {
            if (isScanning()) {
                return R.string.Philips_DeviceView_Heading_On_Scanning;
            }
            // The current mode's value is cast straight to Integer. -127 is the fan-only mode, and
            // 65, 66 and any other code fall to the default heating text.
            int mode = (Integer) getCurrentMode2().value;
            switch (mode) {
                case -127:
                    return R.string.Philips_DeviceView_Heading_Apollo_HeatingOff;
                case 0:
                    // Auto mode shows temperature reached only when the heater is off and the
                    // status code is -16.
                    if (!isHeaterOn() && isIdleMode()) {
                        return R.string.Philips_HeatingTemperatureReached;
                    }
                    return R.string.Philips_DeviceView_Heading_Apollo_HeatingOn;
                default:
                    return R.string.Philips_DeviceView_Heading_Apollo_HeatingOn;
            }
        }
        return R.string.Philips_DeviceView_Heading_Apollo_Off;
    }

    @Override
    public int getRunHours() {
        return -1;
    }

    @Override
    public boolean isScanning() {
        int state = getFanSpeedRaw();
        // A raw fan speed of 0, 0xFF or 0xFFFF all count as scanning, and getStatusText checks
        // this before looking at the mode.
        return state == 0 || state == 0xFF || state == 0xFFFF;
    }

    @Override
    public int getDashboardLayout() {
        return R.layout.dashboard_purifier_control_apollo;
    }

    public boolean hasModeControl() {
        return true;
    }

    @Override
    public boolean isNightMode() {
        // A missing D03105 defaults to -1, which reads as off.
        return properties.getIntOrDefault("D03105", -1) > 0;
    }

    public boolean isSwitchable() {
        return true;
    }

    @Override
    public int getAutoIcon(PurifierWorkMode mode) {
        // The icon name comes first from the model's sensor value for the mode id. Only if that
        // name resolves to resource 0 does the mode value pick a fixed icon, and a value outside
        // the four cases returns 0.
        String iconResName = model.getSensorValue(mode.modeId);
        int iconResId = store.getDrawableResId(iconResName);
        if (iconResId == 0) {
            int key = (Integer) mode.value;
            switch (key) {
                case -127:
                    return R.drawable.philipspegasusfan;
                case 0:
                    return R.drawable.philipsauto;
                case 65:
                    return R.drawable.philipstemperaturehigh;
                case 66:
                    return R.drawable.philipstemperaturelow;
            }
        }
        return iconResId;

    }

    @Override
    public void setNightLight(boolean enabled) {
        // Writes 100 or 0, which fits the "> 0" test in isNightMode.
        sendIntCommand("D03105", enabled ? 100 : 0);
    }

    // The screen's light toggle is this light
    @Override
    public boolean isDisplayOn() {
        return isNightMode();
    }

    @Override
    public void setDisplayOn(boolean on) {
        setNightLight(on);
    }

    @Override
    public String getModelName() {
        return modelName;
    }

    @Override
    public String getProductName() {
        String name = properties.getString("D01S04");
        // Falls back to the fixed model name when D01S04 is absent.
        return name != null ? name : modelName;
    }

    @Override
    public void setFanSpeedStep(int options) {
        // Only 0 sends 0. Every other value, 1 included, sends 0x46 (70), which getOscillation
        // then reads back as 1.
        switch (options) {
            case 0:
                sendIntCommand("D0320F", 0);
                break;
            case 1:
            default:
                sendIntCommand("D0320F", 0x46);
                break;
        }
    }

    // The screen's oscillation toggle sends 1 or 0, and reads any angle the heater reports as on (1)
    @Override
    public void updateOscillation(int value) {
        setFanSpeedStep(value);
    }

    @Override
    public int getOscillation() {
        return properties.getInt("D0320F") != 0 ? 1 : 0;
    }

    // The timer is D03110, which getSpeedLevel reads and setSpeedLevel sends for this product type
    @Override
    public int getTimer() {
        return getSpeedLevel();
    }

    @Override
    public void setTimer(int hours) {
        setSpeedLevel(hours);
    }

    // A mode is its D0310C value, as the Pegasus and Carnation models send it
    @Override
    public void applyChange(PurifierWorkMode mode) {
        sendIntCommand("D0310C", (Integer) mode.value);
    }

    // The target temperature in whole degrees, D0310E as a schedule sets it
    @Override
    public int getTemperature() {
        return properties.getInt("D0310E");
    }

    @Override
    public int getTargetTemp() {
        return getTemperature();
    }

    @Override
    public void setTemperature(int temperature) {
        sendIntCommand("D0310E", temperature);
    }

    /**
     * On the first call this creates four modes whose values are 0, 65, 66 and -127, the same
     * codes getAutoIcon and getStatusText test. Later calls only refetch mode 0's labels from
     * getAutoModeLabel and getAutoModeShortLabel; the other three keep the labels set at creation.
     */
    public PurifierWorkMode[] initModeOptions() {
        if (modeOptions == null) {
            modeOptions = new PurifierWorkMode[4];
            modeOptions[0] = new PurifierWorkMode("D0310C", 0, getAutoModeLabel(), getAutoModeShortLabel());
            modeOptions[1] = new PurifierWorkMode("D0310C", 65, R.string.Philips_ModeHighGearShort, R.string.Philips_ModeHighGearShort);
            modeOptions[2] = new PurifierWorkMode("D0310C", 66, R.string.Philips_ModeLowGearShort, R.string.Philips_ModeLowGearShort);
            modeOptions[3] = new PurifierWorkMode("D0310C", -127, R.string.Philips_ModeApolloFanShort, R.string.Philips_ModeApolloFanShort);
            // Each mode's id from its code, so the screen names the mode (the constructor's key test is left empty)
            for (PurifierWorkMode mode : modeOptions) mode.setModeFromCode((Integer) mode.value);
        } else {
            modeOptions[0].setNameResIds(getAutoModeLabel(), getAutoModeShortLabel());
        }
        return modeOptions;
    }
}
