/*
 * Control model for the AC6675 purifier. It adds a gas reading to the inherited readings. On each
 * AirPort update it refreshes readings, picks the selected reading from the "rddp" property and
 * rebuilds advice. Display options, work modes and the filter list are built on first request and
 * cached in fields. The filter objects are then refreshed in place on every getFilters call.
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

public class Ac6675ControlModel extends AirPurifierControl {

    public final PHAirReading airReading;
    public Accessory[] pollutionModes;
    public PurifierWorkMode[] modes;
    public PHFilter preFilter, nanoProtectFilter;
    public ArrayList<PHFilter> filters;

    public Ac6675ControlModel(NetworkNode networkNode, ConnectionContext ctx, DeviceInfo3 deviceInfo) {
        super(networkNode, ctx, deviceInfo);
        // Built from device resources and kept in readingsList beside the inherited readings; it
        // is the reading selected when "rddp" is "2".
        airReading = PHAirReading.createTvoc(deviceInfo.getResources2());
        readingsList.add(airReading);
    }

    @Override
    public void onPortUpdated(DICommPort port) {
        // Updates from any other port type are ignored.
        if (port instanceof AirPort) {
            syncPm25Reading();
            recordReading(airReading);
            String rddp = airPort.getStringProperty("rddp");
            // Codes match getDisplayOptions: "2" selects the gas reading and "1" selects PM2.5.
            // Anything else, including "0" or a missing property, falls back to the IAQ reading.
            if ("2".equals(rddp)) {
                selectedReading = airReading;
            } else if ("1".equals(rddp)) {
                selectedReading = pm25Reading;
            } else {
                selectedReading = iaqReading;
            }
            AirApplianceUtils.buildPurifierAdvice(getIaql(), chartHolder, repository.getResources2());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.philips_ap_detail_control_pc;
    }

    public PHAirReading getAirReading() {
        return airReading;
    }

    public int getModeTitleRes() {
        return R.string.Philips_ModePollution;
    }

    @Override
    public Accessory findDdpOption() {
        String rddp = airPort.getStringProperty("rddp");
        // Linear scan of the three cached options; a null or unknown "rddp" matches nothing, so
        // null is returned.
        for (Accessory pollutionMode : getDisplayOptions()) {
            if (pollutionMode.value.equals(rddp)) return pollutionMode;
        }
        return null;
    }

    public int getModeShortTitleRes() {
        return R.string.Philips_ModePollutionShort;
    }

    @Override
    public boolean isUilEnabled() {
        return "1".equals(airPort.getStringProperty("uil"));
    }

    @Override
    public void setUilEnabled(boolean isOn) {
        // Both keys go in one putProperties call, "aqil" as an int and "uil" as a string;
        // isUilEnabled reads back only "uil".
        final HashMap<String, Object> props = new HashMap<>();
        props.put("aqil", isOn ? 1 : 0);
        props.put("uil", isOn ? "1" : "0");
        airPort.putProperties(props);
    }

    @Override
    public Accessory[] getDisplayOptions() {
        // Built once and reused; the values "0", "1" and "2" are the same codes onPortUpdated
        // reads from "rddp".
        if (pollutionModes == null) {
            pollutionModes = new Accessory[3];
            pollutionModes[0] = new Accessory("0", R.string.Philips_IAIName);
            pollutionModes[1] = new Accessory("1", R.string.pm25);
            pollutionModes[2] = new Accessory("2", R.string.Philips_Gas);
        }
        return pollutionModes;
    }

    public ArrayList<PHFilter> getFilters() {
        // The first call creates the filters; every call then refreshes the same two objects and
        // returns the same list.
        if (filters == null) {
            initFilters();
        }
        final int filterHours = getErrorCode();
        updateFilterFromWarnings(preFilter, filterHours);
        updateFirstFilter(nanoProtectFilter, filterHours);

        // Product details are applied only once productInfo is set.
        if (productInfo != null) {
            preFilter.applyDetails(productInfo.getAccessoryProduct());
            nanoProtectFilter.applyDetails(productInfo.getSubProduct());
        }

        return filters;
    }

    private void initFilters() {
        preFilter = new PHFilter(repository.getString(R.string.pre_filter), 360, 1);
        nanoProtectFilter = new PHFilter(repository.getString(R.string.Philips_FilterNanoProtect), 2);
        filters = new ArrayList<>();
        filters.add(preFilter);
        filters.add(nanoProtectFilter);
    }

    @Override
    public String getModelId() {
        return "AC6675";
    }

    @Override
    public String getProductName() {
        return "LokiCN";
    }

    @Override
    public PurifierWorkMode[] getModeOptions() {
        // The first call builds P, F and A on the "mode" property. Later calls only re-read the
        // manual and auto name resources, so those labels follow their current getters.
        if (modes == null) {
            modes = new PurifierWorkMode[3];
            modes[0] = new PurifierWorkMode("mode", "P", getModeTitleRes(), getModeShortTitleRes());
            modes[1] = new PurifierWorkMode("mode", "F", getManualModeName(), getManualModeShortName());
            modes[2] = new PurifierWorkMode("mode", "A", getAutoModeName(), getAutoModeShortName());
        } else {
            modes[1].setNameResIds(getManualModeName(), getManualModeShortName());
            modes[2].setNameResIds(getAutoModeName(), getAutoModeShortName());
        }
        return modes;
    }

}
