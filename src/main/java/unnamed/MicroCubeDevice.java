/*
 * Controls one air purifier model (AC5660) on top of the shared purifier control. The constructor
 * adds a TVOC reading alongside the inherited readings. Each AirPort update resyncs the readings,
 * picks the displayed reading from the "rddp" property and rebuilds advice. Display presets and
 * work modes are built lazily on first request and cached. The filter list is created on first
 * request, and its status, visibility and names are refreshed on every getFilters call.
 */
package unnamed;

import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.murata.port.AirPort;

import java.util.ArrayList;

public class MicroCubeDevice extends AirPurifierControl {

    /**
     * Created from the device's resources and appended to the inherited readingsList by the
     * constructor.
     */
    public final PHAirReading airReading;
    /**
     * Holds the inherited IAI and PM2.5 readings in that order; the TVOC reading is not included.
     */
    public final ArrayList selectableModes;
    /**
     * Stays null until the first getFilters call. It is then ordered pre, carbon, HEPA.
     */
    public ArrayList filters;
    public PHFilter preFilter;

    public PHFilter hepaFilter;
    public PHFilter carbonFilter;
    public Accessory[] presets;

    public MicroCubeDevice(NetworkNode networkNode, ConnectionContext context, DeviceInfo3 device) {
        super(networkNode, context, device);
        airReading = PHAirReading.createTvoc(device.getResources2());
        readingsList.add(airReading);
        selectableModes = new ArrayList();
        selectableModes.add(iaqReading);
        selectableModes.add(pm25Reading);
    }

    private void initFilters() {
        // Names come from string resources; the numeric arguments pass straight to PHFilter.
        carbonFilter = new PHFilter(repository.getString(R.string.active_carbon_filter), 2);

        preFilter = new PHFilter(repository.getString(R.string.pre_filter), 360, 1);
        hepaFilter = new PHFilter(repository.getString(R.string.hepa_filter), 2);


        filters = new ArrayList();
        filters.add(preFilter);
        filters.add(carbonFilter);
        filters.add(hepaFilter);
    }

    @Override
    public Accessory[] getDisplayOptions() {
        // Built once. The ids "0", "1" and "2" are the rddp values compared in onPortUpdated and
        // findDdpOption.
        if (presets == null) {
            presets = new Accessory[3];

            presets[0] = new Accessory("0", R.string.Philips_IAIName);
            presets[1] = new Accessory("1", R.string.pm25);
            presets[2] = new Accessory("2", R.string.Philips_Gas);

        }

        return presets;
    }

    @Override
    public void onPortUpdated(DICommPort dicommPort) {
        // Updates from any other port type are ignored.
        if (dicommPort instanceof AirPort) {

            syncPm25Reading();
            recordReading(airReading);

            String value = airPort.getStringProperty("rddp");
            // rddp "2" selects the TVOC reading and "1" selects PM2.5. Any other value, including
            // a missing one, falls back to IAI. Putting the literal first keeps a null property
            // from throwing.
            if ("2".equals(value)) {
                selectedReading = airReading;
            } else if ("1".equals(value)) {
                selectedReading = pm25Reading;
            } else {
                selectedReading = iaqReading;
            }
            AirApplianceUtils.buildPurifierAdvice(getIaql(), chartHolder, repository.getResources2());
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.philips_ap_detail_control_microcube;
    }

    public PHAirReading getAirReading() {
        return airReading;
    }

    public ArrayList getSelectableModes() {
        return selectableModes;
    }



    @Override
    public Accessory findDdpOption() {
        // Returns the preset whose id equals rddp. It returns null when the property is missing or
        // matches none of "0", "1" or "2".
        String presetId = airPort.getStringProperty("rddp");
        for (Accessory preset : getDisplayOptions()) {
            if (preset.value.equals(presetId)) {
                return preset;
            }
        }

        return null;
    }

    public final int parseFilterLife(String filter) {
        return AirApplianceUtils.getFilterHoursByCode(filter);
    }

    public ArrayList getFilters() {
        if (filters == null) {
            // The three filter fields must exist before the updates below touch them.
            initFilters();
        }

        // The same error code is applied to every filter update in this call.
        int pollution = getErrorCode();
        updateFilterFromWarnings(preFilter, pollution);
        updateFirstFilter(hepaFilter, pollution);

        String carbonFilterProp = filterPort.getStringProperty("fltt2");
        // A "none" code hides the carbon filter. Any other code is turned into hours by
        // parseFilterLife and applied with the error code.
        if ("none".equals(carbonFilterProp)) {
            carbonFilter.visible = false;
        } else {
            updateFilterWithStatus(carbonFilter, parseFilterLife(carbonFilterProp), pollution);
        }

        // Product info, when present, supplies the details of all three filters. Otherwise names
        // come from the model-number suffix: "/00" or "/30" renames only the HEPA filter to
        // NanoProtect, and other suffixes restore both default names. A null model number leaves
        // the names as they are.
        if (productInfo != null) {
            preFilter.applyDetails(productInfo.getAccessoryProduct());
            carbonFilter.applyDetails(productInfo.getMainProduct());
            hepaFilter.applyDetails(productInfo.getSubProduct());
        } else {
            String code = getModelNumber();
            if (code != null) {
                if (code.endsWith("/00") || code.endsWith("/30")) {
                    hepaFilter.name = repository.getString(R.string.Philips_FilterNanoProtect);
                } else {
                    hepaFilter.name = repository.getString(R.string.hepa_filter);
                    carbonFilter.name = repository.getString(R.string.active_carbon_filter);
                }
            }
        }

        return filters;
    }

    @Override
    public String getModelName() {
        return "AC5660";
    }

    public String getVersionName() {
        return "MicroCube1.0";
    }

    public PurifierWorkMode[] modes;
    @Override
    public PurifierWorkMode[] getModeOptions() {
        // Cached after the first call, so later changes to the model number or pollution mode do
        // not reorder the modes.
        if (modes == null) {
            String code = getModelNumber();
            modes = new PurifierWorkMode[3];

            // A null model, a "/30" model, or pollution mode being off puts the allergen mode
            // first and general mode second. Otherwise general comes first. Bacteria mode is third
            // in both cases.
            if (code == null || code.endsWith("/30") || !isPollutionMode()) {
                modes[0] = new PurifierWorkMode("mode", "A", getAllergenModeName(), getAllergenModeShortName());
                modes[1] = new PurifierWorkMode("mode", "P", getGeneralModeName(), getGeneralModeShortName());

            } else {
                modes[0] = new PurifierWorkMode("mode", "P", getGeneralModeName(), getGeneralModeShortName());
                modes[1] = new PurifierWorkMode("mode", "A", getAllergenModeName(), getAllergenModeShortName());
            }

            modes[2] = new PurifierWorkMode("mode", "B", getBacteriaModeName(), getBacteriaModeShortName());
        }

        return modes;
    }
}
