/*
 * Purifier model with a fixed product name whose three filters are created lazily on the first
 * getFilters call. Every later call reuses the same objects. Each call refreshes them from the
 * device error code and, when present, from the product info.
 */
package unnamed;

import io.bravotia.philips.model.DeviceInfo;
import com.philips.cdp.dicommclient.networknode.NetworkNode;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.PHFilter;

import java.util.ArrayList;

public class BasicPurifierDevice extends Ac6675ControlModel {
    /**
     * Stays null until the first getFilters call, which also fills the three filter fields below.
     */
    public ArrayList filters;
    public PHFilter prefilter;
    public PHFilter hepafilter;
    public PHFilter carbonfilter;

    public BasicPurifierDevice(NetworkNode n, ConnectionContext connectionContext, DeviceInfo3 deviceStatus) {
        super(n, connectionContext, deviceStatus);
    }

    @Override
    public String getProductName() {
        return "LokiROW";
    }

    @Override
    public String getModelId() {
        return "";
    }

    /**
     * The returned list is always ordered pre-filter, carbon, HEPA, even though the filters are
     * created in a different order.
     */
    public ArrayList getFilters() {
        if (this.filters == null) {
            this.prefilter = new PHFilter(repository.getString(R.string.pre_filter), 360, 1);
            this.hepafilter = new PHFilter(repository.getString(R.string.hepa_filter), 2);
            this.carbonfilter = new PHFilter(repository.getString(R.string.active_carbon_filter), 2);

            this.filters = new ArrayList<>();
            this.filters.add(this.prefilter);
            this.filters.add(this.carbonfilter);
            this.filters.add(this.hepafilter);
        }

        // One error-code read feeds all three update helpers, so each filter is judged from the
        // same snapshot.
        int usageCount = getErrorCode();
        updateFilterFromWarnings(this.prefilter, usageCount);
        updateSecondFilter(this.carbonfilter, usageCount);
        updateFirstFilter(this.hepafilter, usageCount);

        DeviceInfo info = this.productInfo;
        // Without product info, the filters keep whatever details an earlier call applied to them.
        if (info != null) {
            this.prefilter.applyDetails(info.getAccessoryProduct());
            this.carbonfilter.applyDetails(this.productInfo.getMainProduct());
            this.hepafilter.applyDetails(this.productInfo.getSubProduct());
        }
        return this.filters;
    }
}
