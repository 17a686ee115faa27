/*
 * Purifier control with three filters whose objects are built once, on the first getFilters call.
 * Their status is refreshed on every call from a shared raw usage value and the fltt1 and fltt2
 * type properties. Fixed model and series names identify the device.
 */
package unnamed;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHFilter;

import java.util.ArrayList;

public class FilteredAppliance extends AirPurifierControl3 {
    public PHFilter activeCarbonFilter;
    public ArrayList<PHFilter> filterList;
    public PHFilter hepaFilter;
    public PHFilter preFilter;

    public FilteredAppliance(DeviceContext deviceContext, DeviceInfo3 deviceInfo) {
        super(deviceContext, deviceInfo);
    }

    @Override
    public boolean isFilterSupported() {
        return true;
    }

    @Override
    public ArrayList<PHFilter> getFilters() {
        // One-time setup; later calls reuse the same objects and list, so every caller sees one
        // shared mutable list in the order pre, carbon, HEPA.
        if (this.filterList == null) {
            this.preFilter = new PHFilter(this.store.getString(R.string.pre_filter), 360, 1);
            this.hepaFilter = new PHFilter(this.store.getString(R.string.hepa_filter), 2);
            this.activeCarbonFilter = new PHFilter(this.store.getString(R.string.active_carbon_filter), 2);
            this.filterList = new ArrayList<>();
            this.filterList.add(this.preFilter);
            this.filterList.add(this.activeCarbonFilter);
            this.filterList.add(this.hepaFilter);
        }
        // One raw status value feeds all three filters. The pre-filter gets a fixed 360, while the
        // other two take hours looked up from their type codes, and an unknown or missing code
        // gives 0.
        int usedHours = getRawStatus();
        applyFilter0Status(this.preFilter, 360, usedHours);
        String hepaCode = this.properties.getValue("fltt1");
        applyFilter1Status(this.hepaFilter, AirApplianceUtils.getFilterHoursByCode(hepaCode), usedHours);
        String carbonCode = this.properties.getValue("fltt2");
        applyFilter2Status(this.activeCarbonFilter, AirApplianceUtils.getFilterHoursByCode(carbonCode), usedHours);
        DeviceInfo info = this.model;
        // Product details are attached only when device info is present.
        if (info != null) {
            this.preFilter.applyDetails(info.getAccessoryProduct());
            this.activeCarbonFilter.applyDetails(this.model.getMainProduct());
            this.hepaFilter.applyDetails(this.model.getSubProduct());
        }
        return this.filterList;
    }

    @Override
    public String getModelName() {
        return "LokiROW";
    }

    @Override
    public String getSeriesCode() {
        return "AC6679";
    }
}
