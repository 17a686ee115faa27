/*
 * Purifier control for the Pluto model. It builds one nano filter entry and two lazily cached
 * three-entry work-mode tables, and several config lookups depend on the inherited mode.
 * onModelUpdated reads the mode from the device status and drops the cached pollution modes when
 * the mode changes, before the parent update runs. After the first call, getModes reuses its
 * cached table and only refreshes the auto entry's labels.
 */
package unnamed;

import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.mxchip.R;

import java.util.ArrayList;

public class PlutoControl extends PurifierControl {
    /**
     * Work modes keyed by name, used whenever mode is not 3; built on the first getModes call.
     */
    private PurifierWorkMode[] modes;
    /**
     * Work modes keyed by numeric codes, used only when mode is 3.
     */
    private PurifierWorkMode[] numericModes;
    public PHFilter nanoFilter;
    public ArrayList filters;
    public final String modelName;

    public PlutoControl(DeviceContext context, DeviceData model) {
        super(context, model);
        this.modelName = "Pluto";
    }

    @Override
    public String getRangeName() {
        DeviceStatus deviceStatus = this.deviceStatus;
        // Mode picks the config key, and "Pluto" is returned when the lookup yields null.
        String deviceRange = deviceStatus.getConfigValue(super.mode == 3 ? "" : super.mode == 2 ? "" : "range");
        return deviceRange != null ? deviceRange : "Pluto";
    }

    @Override
    public ArrayList getFilters() {
        // The list and its single nano filter are created once; later calls only refresh that
        // filter's status.
        if (filters == null) {
            nanoFilter = new PHFilter(context.getString(R.string.Philips_FilterNanoS3), 2);
            (filters = new ArrayList<>()).add(nanoFilter);
        }
        int rawStatus = getRawStatus();
        String nanoFilterType = deviceStatus.getConfigValue(super.mode == 3 ? "" : "");
        // Filter hours come from the configured filter code, combined with the raw device status.
        applyFilterStatus(nanoFilter, AirApplianceUtils.getFilterHoursByCode(nanoFilterType), rawStatus);
        DeviceInfo model = this.model;
        if (model != null) {
            // Skipped when no device info is attached.
            nanoFilter.applyDetails(model.getSubProduct());
        }
        return filters;
    }

    @Override
    public String getModelId() {
        return "Pluto";
    }

    @Override
    public PurifierWorkMode[] getModes() {
        // Mode 3 identifies work modes by numeric codes
        if (3 == super.mode) {
            if (this.numericModes == null) {
                numericModes = new PurifierWorkMode[3];
                numericModes[0] = new PurifierWorkMode("", 0, getAutoModeResId(), getAutoModeResId());
                numericModes[1] = new PurifierWorkMode("", 18, R.string.PA_Turbo, R.string.PA_Turbo);
                numericModes[2] = new PurifierWorkMode("", 17, R.string.Philips_ModeSleepShort, R.string.Philips_ModeSleepShort);
            } else {
                // The cached table is kept, but the auto entry's labels are re-read from
                // getAutoModeResId on each call.
                numericModes[0].setNameResIds(getAutoModeResId(), getAutoModeResId());
            }
            return numericModes;
        } else {
            if (this.modes == null) {
                modes = new PurifierWorkMode[3];
                modes[0] = new PurifierWorkMode("", "Auto General", getAutoModeResId(), getAutoModeResId());
                modes[1] = new PurifierWorkMode("", "Turbo", R.string.PA_Turbo, R.string.PA_Turbo);
                modes[2] = new PurifierWorkMode("", "Sleep", R.string.Philips_ModeSleepShort, R.string.Philips_ModeSleepShort);
            } else {
                modes[0].setNameResIds(getAutoModeResId(), getAutoModeResId());
            }
            return modes;
        }
    }

    @Override
    public int getAutoModeLabelRes() {
        return getAutoModeResId();
    }

    @Override
    public void onModelUpdated() {
        // 2 is passed as the default for this lookup.
        int newMode = deviceStatus.getConfigInt("", 2);
        // A changed mode invalidates the cached pollution modes
        if (newMode != super.mode) {
            super.mode = newMode;
            super.pollutionModes = null;
        }
        // Runs after the mode field is updated, so the parent update sees the new mode.
        super.onModelUpdated();
    }

    @Override
    public int getDashboardLayout() {
        return io.bravotia.philips.appliance.R.layout.dashboard_purifier_control_auto;
    }

    @Override
    public int getControlLayout() {
        return R.layout.philips_ap_detail_control_pluto;
    }

    @Override
    public boolean supportsAutoMode() {
        return true;
    }
}
