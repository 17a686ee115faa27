/*
 * Models one air purifier for the app: it supplies layout ids, a fixed display name, and lazily
 * built option tables for brightness, timer, light, work modes and filters. Each table is built on
 * its first request, kept in a field, and that same array or list is returned afterwards. Filters
 * are created once but refreshed on every getFilters call from the model id and, when present, the
 * device info. The heading text is chosen from power state and current mode value, and one stored
 * integer is read from the config port's "D03104" property and written back under the same key
 * through sendProperties.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import com.philips.cl.daconnect.IoTConnect;
import com.philips.cl.daconnect.device_control.model.remote.port.Port;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class Ac0720Appliance extends BasePurifierAppliance implements LocalDevice {
    /**
     * Returned by both getDisplayName and getProductName, so the two always agree.
     */
    public final String productName = "Pico";
    /**
     * The four arrays below are caches: null means not built yet, and each getter fills its field
     * on the first call.
     */
    public PurifierWorkMode[] modes;
    public TimerOption[] brightnessOptions;
    public TimerOption[] timerOptions;
    public TimerOption[] lightModes;

    /**
     * Holds primaryFilter then secondaryFilter, in that order; built once in getFilters and then
     * reused.
     */
    public ArrayList filters;
    public PHFilter primaryFilter;
    public PHFilter secondaryFilter;

    public Ac0720Appliance(DeviceHolder applianceInfo, IoTConnect connect, DeviceInfo3 deviceStatus) {
        super(applianceInfo, connect, deviceStatus);
    }

    @Override
    public int getDashboardLayoutId() {
        return R.layout.dashboard_purifier_control_unicorn;
    }

    @Override
    public boolean hasPowerToggle() {
        return true;
    }

    @Override
    public int getDetailLayoutId() {
        return R.layout.philips_ap_detail_control_pico;
    }

    @Override
    public ArrayList getExtraSensors() {
        return null;
    }

    @Override
    public ArrayList getExtraOptions() {
        return null;
    }

    @Override
    public ArrayList getFilters() {
        // Only the first call creates the filters; later calls reuse the same PHFilter objects, so
        // the updates further down change the items already in the list.
        if (this.filters == null) {
            String primaryHeader = getStrings().getString(R.string.Appliance_Filter);
            // Both filters share the same header string; the primary uses the four-argument
            // constructor and the secondary the three-argument one.
            PHFilter primary = new PHFilter(primaryHeader, 360, 1, "D0520D");
            this.primaryFilter = primary;
            String secondaryHeader = getStrings().getString(R.string.Appliance_Filter);
            PHFilter secondary = new PHFilter(secondaryHeader, 2, "D0540E");
            this.secondaryFilter = secondary;

            ArrayList list = new ArrayList();
            list.add(primary);
            list.add(secondary);
            this.filters = list;
        }
        // Without an appliance type the list is returned as built, with no model-based updates and
        // no device details applied.
        if (getApplianceType() == null) {
            return this.filters;
        }
        // These updates run on every call that gets past the check above, not only on the first
        // one.
        updatePrimaryFilter(this.primaryFilter, getModelId());

        updateSecondaryFilter(this.secondaryFilter, getModelId());

        // Device details are applied only when device info exists: the primary filter takes the
        // accessory product and the secondary takes the sub product.
        if (getDeviceInfo() != null) {
            PHFilter phFilter5 = this.primaryFilter;
            DeviceInfo applianceDetails = getDeviceInfo();
            phFilter5.applyDetails(applianceDetails.getAccessoryProduct());
            PHFilter phFilter6 = this.secondaryFilter;
            DeviceInfo subDetails = getDeviceInfo();
            phFilter6.applyDetails(subDetails.getSubProduct());
            return this.filters;
        }
        return this.filters;
    }

    @Override
    public String getDisplayName() {
        return this.productName;
    }

    @Override
    public int getModeIcon(PurifierWorkMode mode) {
        // The mode value is cast to Integer, so a mode whose value is null or not an Integer fails
        // here before the comparison.
        Object objValue = mode.value;
        // Mode 19 is the gentle mode, which has its own icon on this model
        if (((Integer) objValue).intValue() == 19) {
            return R.drawable.philipsmodegentle;
        }
        return super.getModeIcon(mode);
    }

    @Override
    public String getProductName() {
        return this.productName;
    }

    @Override
    public int getCompactLayoutId() {
        return R.layout.dashboard_purifier_control_light_compact;
    }

    @Override
    public ArrayList getExtraSettings() {
        return null;
    }

    @Override
    public TimerOption[] getBrightnessOptions() {
        TimerOption[] options = this.brightnessOptions;
        if (options == null) {
            // The array order is the order the options are listed in; the values are not sorted
            // (101, 123, 115, 0).
            options = new TimerOption[]{
                    new TimerOption(getStrings().getString(R.string.Philips_BrightnessAutomatic), 101),
                    new TimerOption(getStrings().getString(R.string.Philips_BrightnessBright), 123),
                    new TimerOption(getStrings().getString(R.string.Philips_BrightnessLow), 115),
                    new TimerOption(getStrings().getString(R.string.off_text), 0)
            };
            this.brightnessOptions = options;
        }
        return options;
    }

    @Override
    public TimerOption[] getTimerOptions() {
        TimerOption[] options = this.timerOptions;
        if (options == null) {
            // Fourteen entries: index 0 is off with value 0, index 1 is thirty minutes with value
            // 1, and each index k from 2 to 13 is k-1 hours with value k. For example tmp[5] reads
            // 4 hours and carries value 5, and tmp[13] reads 12 hours with value 13.
            options = new TimerOption[14];
            TimerOption[] tmp = options;
            tmp[0] = new TimerOption(getStrings().getString(R.string.off_text), 0);
            tmp[1] = new TimerOption(getStrings().getString(R.string.Philips_Timer30Minutes), 1);
            // One hour uses the singular string; 2 through 12 hours use the plural format string.
            tmp[2] = new TimerOption(getStrings().getFormattedString(R.string.Philips_TimerHour, 1), 2);
            tmp[3] = new TimerOption(getStrings().getFormattedString(R.string.Philips_TimerHours, 2), 3);
            tmp[4] = new TimerOption(getStrings().getFormattedString(R.string.Philips_TimerHours, 3), 4);
            tmp[5] = new TimerOption(getStrings().getFormattedString(R.string.Philips_TimerHours, 4), 5);
            tmp[6] = new TimerOption(getStrings().getFormattedString(R.string.Philips_TimerHours, 5), 6);
            tmp[7] = new TimerOption(getStrings().getFormattedString(R.string.Philips_TimerHours, 6), 7);
            tmp[8] = new TimerOption(getStrings().getFormattedString(R.string.Philips_TimerHours, 7), 8);
            tmp[9] = new TimerOption(getStrings().getFormattedString(R.string.Philips_TimerHours, 8), 9);
            tmp[10] = new TimerOption(getStrings().getFormattedString(R.string.Philips_TimerHours, 9), 10);
            tmp[11] = new TimerOption(getStrings().getFormattedString(R.string.Philips_TimerHours, 10), 11);
            tmp[12] = new TimerOption(getStrings().getFormattedString(R.string.Philips_TimerHours, 11), 12);
            tmp[13] = new TimerOption(getStrings().getFormattedString(R.string.Philips_TimerHours, 12), 13);
            this.timerOptions = options;
        }
        return options;
    }

    @Override
    public TimerOption[] getLightModes() {
        TimerOption[] options = this.lightModes;
        if (options == null) {
            // Only two light modes are offered: ambient with value 2 and off with value 0.
            options = new TimerOption[]{
                    new TimerOption(getStrings().getString(R.string.Philips_LightModeAmbient), 2),
                    new TimerOption(getStrings().getString(R.string.off_text), 0)
            };
            this.lightModes = options;
        }
        return options;
    }

    @Override
    public PurifierWorkMode[] getModes() {
        PurifierWorkMode[] modes = this.modes;
        if (modes == null) {
            // Three modes in order: sleep (value 17), medium (built by createMediumShortMode) and
            // turbo (value 18); sleep and turbo share the "D0310C" key. getHeadingResId matches
            // these same 17 and 18 values.
            PurifierWorkMode[] arrayOfMode = new PurifierWorkMode[3];
            arrayOfMode[0] = new PurifierWorkMode("D0310C", 17, R.string.Philips_ModeSleepShort, R.string.Philips_ModeSleepShort);
            arrayOfMode[1] = new PurifierWorkMode().createMediumShortMode();
            arrayOfMode[2] = new PurifierWorkMode("D0310C", 18, R.string.PA_Turbo, R.string.PA_Turbo);
            modes = arrayOfMode;
            this.modes = arrayOfMode;
        }
        return modes;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void onPortUpdated(Port port) {

    }

    @Override
    public int getHeadingResId() {
        // When powered off the heading is Off whatever the mode. When on, mode value 18 gives the
        // turbo heading, 17 the silent heading, and any other value, such as the medium mode's,
        // falls through to the auto heading.
        if (isPoweredOn()) {
            PurifierWorkMode mode = getCurrentMode2();
            Object modeValue = mode.value;
            // areEqual uses equals, so only a boxed Integer 18 matches; a Long 18 would not.
            if (Intrinsics.areEqual(modeValue, 18)) {
                return R.string.Philips_DeviceView_Heading_Muji_Turbo;
            } else if (Intrinsics.areEqual(modeValue, 17)) {
                return R.string.Philips_DeviceView_Heading_Muji_Silent;
            }
            return R.string.Philips_DeviceView_Heading_Muji_Auto;
        }
        return R.string.Philips_DeviceView_Heading_Off;
    }

    @Override
    public int getStoredValue() {
        // Returns 0 when the config port is missing, when it has no properties, or when the
        // "D03104" entry is absent or not a Number; a non-integer Number is truncated, so 2.7
        // gives 2.
        Port configPort = getConfigPort();
        if (configPort != null) {
            Map props = configPort.getProperties();
            if (props != null) {
                Object lightSettings2 = props.get("D03104");
                if (lightSettings2 instanceof Number) {
                    return ((Number)lightSettings2).intValue();
                }
                return 0;
            }
            return 0;
        }
        return 0;
    }

    @Override
    public void setStoredValue(int value) {
        // Sends a single-entry map under the same key that getStoredValue reads.
        HashMap map = new HashMap();
        map.put("D03104", value);
        sendProperties(map);
    }

    @Override
    public boolean supportsDeviceControl() {
        return true;
    }
}
