/*
 * Adapts a purifier device to the app's control screens. Reads go through properties and writes go
 * through the inherited send*Command methods, with the property key chosen by productType: 3, 2,
 * or any other value for the third key set. Sensor, fan speed and timer option lists are built on
 * first request and cached in public fields. Raw device values map back to PurifierWorkMode
 * entries by equals, and the filter methods merge device-reported lifetimes before handing status
 * to store.
 */
package unnamed;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.PHFilter;

public abstract class PurifierControlBase extends BaseAirPurifierModel {
    public Accessory[] indicators;
    public TimerOption[] timerOptions;
    /**
     * Built on the first getFanSpeedStates call using the productType of that moment. It is never
     * rebuilt, so a later productType change keeps the old list.
     */
    public PurifierWorkMode[] speedSettings;
    public final String typeName;
    /**
     * Shared fallback objects returned when a lookup finds no match. Each miss overwrites their
     * value, so a result held from an earlier miss changes under the caller.
     */
    public final PurifierWorkMode defaultSpeed;
    public final PurifierWorkMode defaultMode;

    public PurifierControlBase(DeviceContext context, DeviceInfo3 info) {
        super(context, info);
        typeName = "AirPurifier";
        defaultSpeed = new PurifierWorkMode();
        defaultMode = new PurifierWorkMode();
    }

    @Override
    public Accessory[] getSensorTypes() {
        if (indicators == null) {
            indicators = new Accessory[]{
                    new Accessory("0", R.string.Philips_IAIName),
                    new Accessory("1", R.string.pm25)
            };
        }
        return indicators;
    }

    @Override
    public boolean isChildLockOn() {
        // Type 3 stores the lock as an int that counts as on only when it equals 1. The other
        // types store a boolean under their own key.
        if (3 == productType) {
            return 1 == properties.getInt("D03103");
        } else if (2 == productType) {
            return properties.getBoolean("D03-03");
        } else {
            return properties.getBoolean("cl");
        }
    }

    @Override
    public String getModelName() {
        return "AirPurifier";
    }

    public int getSleepModeLabel() {
        if (properties.getInt("D03115") == 1) {
            return io.bravotia.philips.mxchip.R.string.Philips_ModeAllergenSleep;
        }
        return io.bravotia.philips.mxchip.R.string.Philips_ModeSleep;
    }

    public int getSleepModeShortLabel() {
        if (properties.getInt("D03115") == 1) {
            return io.bravotia.philips.mxchip.R.string.Philips_ModeAllergenSleepShort;
        }
        return io.bravotia.philips.mxchip.R.string.Philips_ModeSleepShort;
    }

    public boolean isPollutionMode() {
        // The model category decides when a model is attached; otherwise AirApplianceUtils judges
        // from the device itself.
        if (this.model != null) {
            return "pollution".equals(model.category);
        }
        return AirApplianceUtils.isSpecialSuffixModel(this);
    }

    public int getControlLayout() {
        return R.layout.philips_ap_detail_control_comfort;
    }

    @Override
    public boolean isManualMode() {
        // Only a mode value equal to the string "M" counts as manual.
        return "M".equals(getModeValue());
    }

    @Override
    public void setChildLock2(boolean isOn) {
        // Keys and encodings mirror isChildLockOn, so type 3 sends 1 or 0 rather than a boolean.
        if (3 == productType) {
            super.sendIntCommand("D03103", isOn ? 1 : 0);
            return;
        } else if (2 == productType) {
            super.sendBoolCommand("D03-03", isOn);
            return;
        }
        super.sendBoolCommand("cl", isOn);
    }

    @Override
    public PurifierWorkMode[] getFanSpeedStates() {
        if (speedSettings == null) {
            // Type 3 gets ten entries with integer values 0 through 9. The other two types get the
            // same five values s, 1, 2, 3 and t, differing only in key.
            if (3 == productType) {
                speedSettings = new PurifierWorkMode[10];
                for (int i = 0; i < 10; i++) {
                    speedSettings[i] = new PurifierWorkMode("D0310D", i, 0);
                }
            } else if (2 == productType) {
                speedSettings = new PurifierWorkMode[]{
                        new PurifierWorkMode("D03-13", "s", R.string.Philips_SpeedSleep),
                        new PurifierWorkMode("D03-13", "1", R.string.Philips_FanSpeed1Short),
                        new PurifierWorkMode("D03-13", "2", R.string.Philips_FanSpeed2Short),
                        new PurifierWorkMode("D03-13", "3", R.string.Philips_FanSpeed3Short),
                        new PurifierWorkMode("D03-13", "t", R.string.PA_Turbo)
                };
            } else {
                speedSettings = new PurifierWorkMode[]{
                        new PurifierWorkMode("om", "s", R.string.Philips_SpeedSleep),
                        new PurifierWorkMode("om", "1", R.string.Philips_FanSpeed1Short),
                        new PurifierWorkMode("om", "2", R.string.Philips_FanSpeed2Short),
                        new PurifierWorkMode("om", "3", R.string.Philips_FanSpeed3Short),
                        new PurifierWorkMode("om", "t", R.string.PA_Turbo)
                };
            }
        }
        return speedSettings;
    }

    @Override
    public PurifierWorkMode[] getFanStates() {
        return getFanSpeedStates();
    }

    @Override
    public int getSpeedLevel() {
        // Only type 3 has its own key here; type 2 shares "dt" with the third key set.
        return properties.getInt(3 == productType ? "D03110" : "dt");
    }

    public int getAutoModeLabel() {
        // The plus label needs both isWifiWithCloud and isFeatureEnabled to be true. For example,
        // cloud true and feature false gives the plain Auto label.
        return !isWifiWithCloud() || !isFeatureEnabled() ? R.string.Philips_ModeAuto : R.string.Philips_ModeAutoPlus;
    }

    public int getAutoModeShortLabel() {
        return !isWifiWithCloud() || !isFeatureEnabled() ? R.string.Philips_ModeAutoShort : R.string.Philips_ModeAutoPlusShort;
    }

    public int getGeneralModeLabel() {
        //区分污染模式或者一般模式
        return isPollutionMode() ? R.string.Philips_ModePollution : R.string.Philips_ModeGeneral;
    }

    public int getGeneralModeShortLabel() {
        //区分污染模式或者一般模式
        return isPollutionMode() ? R.string.Philips_ModePollutionShort : R.string.Philips_ModeGeneralShort;
    }

    @Override
    public TimerOption[] getTimerOptions() {
        if (timerOptions == null) {
            // Index 0 is off with value 0, index 1 uses the singular hour string, and indexes 2 to
            // 12 use the plural format with the hour equal to the index. For example, index 5
            // gives String.format(hoursFormat, 5) with value 5. The labels are fixed in the
            // language active at first call.
            timerOptions = new TimerOption[13];
            timerOptions[0] = new TimerOption(store.getString(R.string.off_text), 0);
            timerOptions[1] = new TimerOption(store.getFormattedString(R.string.Philips_TimerHour, 1), 1);
            String hoursFormat = store.getString(R.string.Philips_TimerHours);
            for (int i = 2; i < 13; ++i) {
                timerOptions[i] = new TimerOption(String.format(hoursFormat, i), i);
            }
        }
        return timerOptions;
    }

    public Object getModeValue() {
        // Type 3 yields a boxed Integer and the others a raw object. findModeSetting matches with
        // equals, so this type must match the stored entry values.
        if (3 == productType) {
            return properties.getInt("D0310C");
        } else if (2 == productType) {
            return properties.getValue("D03-12");
        } else
            return properties.getValue("mode");
    }

    @Override
    public PurifierWorkMode getCurrentMode2() {
        return findModeSetting(getModeValue());
    }

    @Override
    public PurifierWorkMode getSpeedSetting() {
        if (3 == productType) {
            // The boxed Integer from getInt matches the Integer values built for type 3 in
            // getFanSpeedStates.
            return findSpeedSetting(properties.getInt("D0310D"));
        } else if (2 == productType) {
            return findSpeedSetting(properties.getValue("D03-13"));
        } else
            return findSpeedSetting(properties.getValue("om"));
    }

    @Override
    public void applyDeviceValue(PurifierWorkMode setting) {
        // A setting built for this productType is sent directly with this type's mode key.
        // Otherwise it is translated by modeId: each entry of getModeControls with that modeId
        // sends its own key and value, so duplicates send several commands.
        if (setting.protocolVersion == productType) {
            if (3 == productType)
                sendIntCommand("D0310C", (int) setting.value);
            else if (2 == productType)
                sendStringCommand("D03-12", setting.value.toString());
            else
                sendStringCommand("mode", setting.value.toString());
        } else {
            PurifierWorkMode[] states = getModeControls();
            if (states != null) {
                for (PurifierWorkMode s : states) {
                    if (s.modeId.equals(setting.modeId)) {
                        sendCommand(s.key, s.value);
                    }
                }
            }
        }
    }

    public PurifierWorkMode findModeSetting(Object value) {
        PurifierWorkMode[] states = getModeControls();
        if (states != null) {
            for (PurifierWorkMode s : states) {
                // Entry values must be non-null, while a null lookup value simply never matches. A
                // match on "general" relabels that shared entry with the current auto labels on
                // every lookup.
                if (s.value.equals(value)) {
                    if ("general".equals(s.modeId)) {
                        s.setNameResIds(getAutoModeLabel(), getAutoModeShortLabel());
                    }
                    return s;
                }
            }
        }
        defaultMode.value = value;
        return defaultMode;
    }

    public PurifierWorkMode findSpeedSetting(Object value) {
        PurifierWorkMode[] states = getFanSpeedStates();
        if (states != null) {
            for (PurifierWorkMode s : states) {
                if (s.value.equals(value)) {
                    return s;
                }
            }
        }
        defaultSpeed.value = value;
        return defaultSpeed;
    }

    @Override
    public int getRunHours() {
        return properties.getInt(3 == productType ? "D03211" : "dtrs");
    }

    @Override
    public void applyChange(PurifierWorkMode setting) {
        // For the third key set, mode "M" and the speed go out together in one pair command.
        if (setting.protocolVersion == productType) {
            if (3 == productType)
                sendIntCommand("D0310D", (int) setting.value);
            else if (2 == productType)
                sendStringCommand("D03-13", setting.value.toString());
            else
                sendStringPairCommand("mode", "M",
                        "om", setting.value.toString());
            return;
        }
        // On a protocol mismatch, both the fan speed list and the mode list are searched by
        // modeId. A modeId present in both lists therefore sends two commands.
        PurifierWorkMode[] states = getFanSpeedStates();
        if (states != null) {
            for (PurifierWorkMode s : states) {
                if (s.modeId.equals(setting.modeId)) {
                    sendCommand(s.key, s.value);
                }
            }
        }
        states = getModeControls();
        if (states != null) {
            for (PurifierWorkMode s : states) {
                if (s.modeId.equals(setting.modeId)) {
                    sendCommand(s.key, s.value);
                }
            }
        }
    }

    public int getDashboardLayout() {
        return R.layout.dashboard_purifier_control;
    }

    public int getHumidityLayout() {
        return R.layout.dashboard_purifier_control_compact;
    }

    @Override
    public void setSpeedLevel(int value) {
        sendIntCommand(3 == productType ? "D03110" : "dt", value);
    }

    public void applyFilter0Status(PHFilter prefilter, int totalLife, int errorFlag) {
        // Keys follow the same three-way choice by productType as the rest of the class.
        int remaining = properties.getInt(3 == productType ? "D0520D" :
                2 == productType ? "D05-13" : "fltsts0");
        int lifeDev = properties.getInt(3 == productType ? "D05207" :
                2 == productType ? "D05-07" : "flttotal0");
        // The device lifetime replaces the caller's totalLife only when it is at least 1. For
        // example, a device value of 0 keeps the passed totalLife, while 2400 uses 2400.
        if (lifeDev >= 1) {
            totalLife = lifeDev;
        }
        prefilter.updateLifetimeAndRemaining(totalLife, remaining);

        // either bit pattern in the error flags marks this filter as faulty
        boolean isError = (errorFlag & 0xc001) == 0xc001 || (errorFlag & 0xc1) == 0xc1;
        // Example: errorFlag 0xC001 or 0x00C1 sets isError; 0xC000 does not, since neither mask is
        // fully set.
        store.applyFilterStatus(isError, remaining, prefilter);
    }

    public void applyFilter1Status(PHFilter filter, int totalLife, int errorFlag) {
        // Unlike filter 0, status goes to updateFilterStatus with only the remaining value.
        int remainder = properties.getInt(3 == productType ? "D0540E" :
                2 == productType ? "D05-14" : "fltsts1");
        int lifeDev = properties.getInt(3 == productType ? "D05408" :
                2 == productType ? "D05-08" : "flttotal1");
        if (lifeDev >= 1) {
            totalLife = lifeDev;
        }
        filter.updateLifetimeAndRemaining(totalLife, remainder);
        store.updateFilterStatus(remainder, filter);
    }

    public void applyFilter2Status(PHFilter filter, int totalLife, int errorFlag) {
        // Same pattern as filter 1, using the next key in each key set.
        int remainder = properties.getInt(3 == productType ? "D0540F" :
                2 == productType ? "D05-15" : "fltsts2");
        int lifeDev = properties.getInt(3 == productType ? "D05409" :
                2 == productType ? "D05-09" : "flttotal2");
        if (lifeDev >= 1) {
            totalLife = lifeDev;
        }
        filter.updateLifetimeAndRemaining(totalLife, remainder);
        store.updateFilterStatus(remainder, filter);
    }

    public void applyFilter3Status(PHFilter filter, int totalLife) {
        // These keys are read for every productType. When the device lifetime is below 1, the
        // filter keeps its own current lifetime.
        int remainder = properties.getInt("D05410");
        int lifeDev = properties.getInt("D0540A");
        filter.updateLifetimeAndRemaining(lifeDev < 1 ? filter.lifetime : lifeDev, remainder);
        store.updateFilterStatus(remainder, filter);
    }

    public void applyWickStatus(PHFilter wicker, int totalLife, int errorFlag){
        int remaining = properties.getInt(3 == productType ? "D05213" : "wicksts");
        // Types other than 3 never read a device lifetime, so totalLife is always replaced by
        // 4800. For example, type 2 with totalLife 3000 uses 4800.
        int lifeDev = 4800;
        if(3 == productType)
            lifeDev = properties.getInt("D05212");
        if (lifeDev >= 1) {
            totalLife = lifeDev;
        }
        wicker.updateLifetimeAndRemaining(totalLife, remaining);
        // The raw errorFlag is passed on to store here, rather than being tested against masks as
        // for filter 0.
        store.refreshFilterStatus(errorFlag, remaining, wicker);
    }

    public int getAllergenModeLabel() {
        return R.string.Philips_ModeAllergen;
    }

    public int getAllergenModeShortLabel() {
        return R.string.Philips_ModeAllergenShort;
    }

    public int getBacteriaModeLabel() {
        return R.string.Philips_ModeBacteria;
    }

    public int getBacteriaModeShortLabel() {
        return R.string.Philips_ModeBacteriaShort;
    }

    public int getGasModeLabel() {
        // A model id ending in "/00" or "/01" gets the formaldehyde label; a null id or any other
        // suffix gets the gas label.
        String modelId = getModelId();
        if(null != modelId && (modelId.endsWith("/00") || modelId.endsWith("/01"))){
            return R.string.Philips_ModeFormaldehyde;
        }
        return R.string.Philips_ModeGas;
    }

    public int getGasModeShortLabel() {
        String modelId = getModelId();
        if(null != modelId &&(modelId.endsWith("/00") || modelId.endsWith("/01"))){
            return R.string.Philips_ModeFormaldehydeShort;
        }
        return R.string.Philips_ModeGasShort;
    }

}
