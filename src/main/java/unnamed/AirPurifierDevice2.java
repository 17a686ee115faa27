package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.PHFilter;

import java.util.ArrayList;

public class AirPurifierDevice2 extends AirPurifierControl {

    public ArrayList<PHFilter> filters;
    public PHFilter carbonFilter;
    public PHFilter hepaFilter;
    public PHFilter preFilter;

    public PurifierWorkMode[] modes;

    public AirPurifierDevice2(NetworkNode node, ConnectionContext networkContext, DeviceInfo3 deviceStatus) {
        super(node, networkContext, deviceStatus);
    }

    @Override
    public String getDefaultModeName() {
        return "Comfort";
    }

    @Override
    public String getDefaultModeCode() {
        return "";
    }

    @Override
    public ArrayList getFilters() {
        if (filters == null) {
            initFilters();
        }

        int purifierFailureCode = getFailureCode();
        updateFilterFromWarnings(preFilter, purifierFailureCode);
        updateFilterWithStatus(carbonFilter, getRefreshInterval(), purifierFailureCode);
        updateFirstFilter(hepaFilter, purifierFailureCode);

        if (this.deviceInfo != null) {
            preFilter.applyDetails(this.deviceInfo.getAccessoryProduct());
            carbonFilter.applyDetails(this.deviceInfo.getMainProduct());
            hepaFilter.applyDetails(this.deviceInfo.getSubProduct());
        }
        return filters;
    }

    @Override
    public PurifierWorkMode[] getWorkModes() {
        if (modes == null) {
            modes = new PurifierWorkMode[3];
            boolean stateLabelInverted = isStateLabelInverted();
            if (stateLabelInverted) {
                modes[0] = new PurifierWorkMode("mode", "", getSecondaryModeTitle(), getSecondaryModeIcon());
                modes[1] = new PurifierWorkMode("mode", "", getPrimaryModeTitle(), getPrimaryModeIcon());
            } else {
                modes[0] = new PurifierWorkMode("mode", "", getPrimaryModeTitle(), getPrimaryModeIcon());
                modes[1] = new PurifierWorkMode("mode", "", getSecondaryModeTitle(), getSecondaryModeIcon());
            }
            modes[2] = new PurifierWorkMode("mode", "", getTertiaryModeTitle(), getTertiaryModeIcon());
        }
        return modes;
    }

    public final int getRefreshInterval() {
        String lifeTime = this.filterPort.getStringProperty("");
        if ("".equals(lifeTime)) {
            return 2400;
        } else {
            return AirApplianceUtils.getFilterHoursByCode(lifeTime);
        }
    }

    public final void initFilters() {
        preFilter = new PHFilter(context.getString(R.string.pre_filter), 360, 1);
        carbonFilter = new PHFilter(context.getString(R.string.active_carbon_filter), 2);
        hepaFilter = new PHFilter(context.getString(R.string.hepa_filter), 2);

        filters = new ArrayList<>();
        filters.add(preFilter);
        filters.add(carbonFilter);
        filters.add(hepaFilter);
    }
}
