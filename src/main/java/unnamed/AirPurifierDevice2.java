/*
 * Air purifier variant that exposes three filters and three work modes. getFilters builds the pre,
 * active carbon and HEPA filters on its first call. On every call it then refreshes each filter
 * from the device's current error code; the carbon filter also uses a lifetime read from the
 * filter port. When product info is present, it attaches the accessory, main and sub product
 * details. getModeOptions builds its mode array once and caches it, so a later change to the
 * pollution-mode flag does not reorder the returned modes.
 */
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

    public String getDefaultModeName() {
        return "Comfort";
    }

    public String getDefaultModeCode() {
        return "";
    }

    public ArrayList getFilters() {
        if (filters == null) {
            initFilters();
        }

        // The same error code goes to all three updates, and each update uses its own rule for its
        // filter.
        int purifierFailureCode = getErrorCode();
        updateFilterFromWarnings(preFilter, purifierFailureCode);
        updateFilterWithStatus(carbonFilter, getRefreshInterval(), purifierFailureCode);
        updateFirstFilter(hepaFilter, purifierFailureCode);

        // Without product info, the filters keep whatever details earlier calls attached, because
        // the filter objects are cached.
        if (this.productInfo != null) {
            preFilter.applyDetails(this.productInfo.getAccessoryProduct());
            carbonFilter.applyDetails(this.productInfo.getMainProduct());
            hepaFilter.applyDetails(this.productInfo.getSubProduct());
        }
        return filters;
    }

    @Override
    public PurifierWorkMode[] getModeOptions() {
        if (modes == null) {
            modes = new PurifierWorkMode[3];
            boolean stateLabelInverted = isPollutionMode();
            // In pollution mode the general mode comes first; otherwise the allergen mode leads.
            // The bacteria mode is always the third entry.
            if (stateLabelInverted) {
                modes[0] = new PurifierWorkMode("mode", "", getGeneralModeName(), getGeneralModeShortName());
                modes[1] = new PurifierWorkMode("mode", "", getAllergenModeName(), getAllergenModeShortName());
            } else {
                modes[0] = new PurifierWorkMode("mode", "", getAllergenModeName(), getAllergenModeShortName());
                modes[1] = new PurifierWorkMode("mode", "", getGeneralModeName(), getGeneralModeShortName());
            }
            modes[2] = new PurifierWorkMode("mode", "", getBacteriaModeName(), getBacteriaModeShortName());
        }
        return modes;
    }

    public final int getRefreshInterval() {
        String lifeTime = this.filterPort.getStringProperty("");
        // If the property read returns an empty string, a fixed 2400 is returned. Any other value,
        // null included, goes to getFilterHoursByCode.
        if ("".equals(lifeTime)) {
            return 2400;
        } else {
            return AirApplianceUtils.getFilterHoursByCode(lifeTime);
        }
    }

    public final void initFilters() {
        // The order the filters are added here (pre, carbon, HEPA) is the order getFilters returns
        // them in.
        preFilter = new PHFilter(repository.getString(R.string.pre_filter), 360, 1);
        carbonFilter = new PHFilter(repository.getString(R.string.active_carbon_filter), 2);
        hepaFilter = new PHFilter(repository.getString(R.string.hepa_filter), 2);

        filters = new ArrayList<>();
        filters.add(preFilter);
        filters.add(carbonFilter);
        filters.add(hepaFilter);
    }
}
