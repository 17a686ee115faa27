/*
 * Exposes an air purifier appliance through a shared property store: getters read keys such as
 * mode, om, pm25, rh, tvoc, dt and ddp, and setters write them back, sometimes several keys in one
 * call. Option tables for fan speed and timer are built lazily on first request and cached in
 * public fields, and the current-value getters match the stored string against those tables. Mode
 * and fan speed lookups that find no match hand back a shared fallback object carrying the raw
 * value. Display names are resource ids, chosen from the model number or product category.
 */
package unnamed;

import android.text.TextUtils;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

import io.bravotia.philips.appliance.R;

import java.util.HashMap;

public abstract class AirPurifierModel extends BaseAppliance {
    public final PurifierWorkMode fallbackFanSpeed = new PurifierWorkMode();
    public final PurifierWorkMode fallbackMode = new PurifierWorkMode();

    public PurifierWorkMode[] fanSpeedOptions;
    public TimerOption[] timerOptions;

    public AirPurifierModel(NetworkNode device, ConnectionContext networkContext, DeviceInfo3 purifierStates) {
        super(device, networkContext, purifierStates);

        // TextUtils.isEmpty treats null and empty alike, so either one falls back to the fixed
        // default model id.
        String modelId = device.getModelId();
        this.modelId = TextUtils.isEmpty(modelId) ? "AC4373" : modelId;
    }

    @Override
    public boolean isManualMode() {
        // Literal-first equals keeps this false, not failing, when no mode is stored.
        return "M".equals(properties.getStringProperty("mode"));
    }

    @Override
    public int getTvoc() {
        return properties.getIntProperty("tvoc");
    }

    public int getAllergenModeName() {
        return R.string.Philips_ModeAllergen;
    }

    public int getAllergenModeShortName() {
        return R.string.Philips_ModeAllergenShort;
    }

    @Override
    public PurifierWorkMode[] getFanSpeedOptions() {
        // Built once; the table keys every entry on property om, with values s, 1, 2, 3 and t in
        // that order.
        if (this.fanSpeedOptions == null) {
            this.fanSpeedOptions = new PurifierWorkMode[5];
            this.fanSpeedOptions[0] = new PurifierWorkMode("om", "s", R.string.Philips_SpeedSleep);
            this.fanSpeedOptions[1] = new PurifierWorkMode("om", "1", R.string.Philips_FanSpeed1Short);
            this.fanSpeedOptions[2] = new PurifierWorkMode("om", "2", R.string.Philips_FanSpeed2Short);
            this.fanSpeedOptions[3] = new PurifierWorkMode("om", "3", R.string.Philips_FanSpeed3Short);
            this.fanSpeedOptions[4] = new PurifierWorkMode("om", "t", R.string.PA_Turbo);
        }

        return this.fanSpeedOptions;
    }

    @Override
    public int getDeviceTimer() {
        return properties.getIntProperty("dt");
    }

    public int getBacteriaModeName() {
        return R.string.Philips_ModeBacteria;
    }

    public int getBacteriaModeShortName() {
        return R.string.Philips_ModeBacteriaShort;
    }

    // Model numbers ending in /00 or /01 label the gas mode as formaldehyde.
    public int getGasModeName() {
        String modelId = getModelNumber();
        if (modelId != null)
            if ((modelId.endsWith("/00") || modelId.endsWith("/01")))
                return R.string.Philips_ModeFormaldehyde;

        return R.string.Philips_ModeGas;
    }

    public int getGasModeShortName() {
        // Same suffix rule as getGasModeName, returning the short label instead.
        String modelId = getModelNumber();
        if (modelId != null)
            if ((modelId.endsWith("/00") || modelId.endsWith("/01")))
                return R.string.Philips_ModeFormaldehydeShort;

        return R.string.Philips_ModeGasShort;
    }

    public int getGeneralModeName() {
        return isPollutionMode() ? R.string.Philips_ModePollution : R.string.Philips_ModeGeneral;
    }

    @Override
    public Accessory getCurrentDdpOption() {
        return findDdpOption();
    }

    public int getGeneralModeShortName() {
        return isPollutionMode() ? R.string.Philips_ModePollutionShort : R.string.Philips_ModeGeneralShort;
    }

    // Without device info the model itself decides.
    public boolean isPollutionMode() {
        return productInfo != null ? "pollution".equals(productInfo.category) : AirApplianceUtils.isSpecialSuffixModel(this);
    }

    @Override
    public Accessory findDdpOption() {
        String name = properties.getStringProperty("ddp");
        // Linear scan of getDdpOptions; the result is null when no option's value equals the
        // stored ddp string.
        for (Accessory option : getDdpOptions()) {
            if (option.value.equals(name))
                return option;
        }
        return null;
    }

    @Override
    public TimerOption[] getTimerOptions() {
        if (timerOptions == null) {
            final int maxHours = 12;
            // Index equals hours, so 12 hours needs 13 slots, 0 through 12.
            timerOptions = new TimerOption[maxHours + 1];
            // Slot 0 is the off entry with value 0 and slot 1 uses the singular format; slots 2 to
            // 12 share the plural format, so j = 5 yields String.format(format, 5) with value 5.
            timerOptions[0] = new TimerOption(repository.getString(R.string.off_text), 0);
            timerOptions[1] = new TimerOption(repository.getFormattedString(R.string.Philips_TimerHour, 1), 1);
            String format = repository.getString(R.string.Philips_TimerHours);
            for (int j = 2; j <= maxHours; j++)
                timerOptions[j] = new TimerOption(String.format(format, j), j);
        }

        return timerOptions;
    }

    @Override
    public void setMode(PurifierWorkMode mode) {
        properties.putProperties("mode", mode.value.toString());
    }

    @Override
    public int getDtrs() {
        return properties.getIntProperty("dtrs");
    }

    @Override
    public void setFanSpeed(PurifierWorkMode speed) {
        HashMap<String, Object> properties = new HashMap<>();
        // Mode and om go in one map so a fan speed change also switches the device to manual mode
        // M in the same write.
        properties.put("mode", "M");
        properties.put("om", speed.value);
        // The local map shadows the field, so the store is reached through this.properties.
        this.properties.putProperties(properties);
    }

    @Override
    public int getPm25() {
        return properties.getIntProperty("pm25");
    }

    @Override
    public void setDeviceTimer(int hours) {
        HashMap<String, Object> map = new HashMap<>();
        // Hours are stored as an int under dt, the same key getDeviceTimer reads.
        map.put("dt", hours);
        properties.putProperties(map);
    }

    @Override
    public void setDdpOption(Accessory option) {
        properties.putProperties("ddp", option.value.toString());
    }

    @Override
    public String getDeviceType() {
        return "AirPurifier";
    }

    @Override
    public int getHumidity() {
        return properties.getIntProperty("rh");
    }

    // Unknown values are reported through a shared fallback instance.
    @Override
    public PurifierWorkMode getCurrentMode2() {
        String value = properties.getStringProperty("mode");
        PurifierWorkMode[] modeOptions = getModeOptions();
        if (modeOptions != null)
            for (PurifierWorkMode mode : modeOptions) {
                if (mode.value.equals(value))
                    return mode;
            }

        // The fallback is one instance per model, so a caller holding an earlier result sees its
        // value replaced by the next unmatched lookup.
        fallbackMode.value = value;
        return fallbackMode;
    }

    @Override
    public PurifierWorkMode getCurrentFanSpeed() {
        String value = properties.getStringProperty("om");
        PurifierWorkMode[] fanSpeedOptions = getFanSpeedOptions();
        // The null check only matters for overrides; the base getFanSpeedOptions always returns
        // its filled table.
        if (fanSpeedOptions != null)
            for (PurifierWorkMode mode : fanSpeedOptions) {
                if (mode.value.equals(value))
                    return mode;
            }

        fallbackFanSpeed.value = value;
        return fallbackFanSpeed;
    }
}
