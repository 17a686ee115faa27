/*
 * Purifier model that adds three filters and three work modes on top of PurifierControlBase.
 * getFilters creates the pre, active carbon and HEPA filters once. On every call it refreshes
 * their status from the raw status and filter code properties, and attaches product details when
 * the model is present. The mode label getters return region-specific string resources when the
 * locale flag is set and the model id ends in "/31"; otherwise they defer to the superclass.
 */
package unnamed;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.PHFilter;

import java.util.ArrayList;
import java.util.Locale;

public class PumaModel extends PurifierControlBase {
    public PHFilter hepaFilter;
    public PHFilter carbonFilter;
    public PHFilter preFilter;
    public PurifierWorkMode[] modes;
    public boolean hongKongRegion;

    public ArrayList filters;

    public PumaModel(DeviceContext store, DeviceInfo3 info) {
        super(store, info);

        Locale locale = info.getLocale();
        String language = locale.getLanguage();
        String countryCode = locale.getCountry();
        // Computed once from the locale at construction: the country must match a constant, and
        // the language a constant or "zh-Hant".
        hongKongRegion = "".equals(countryCode) && ("".equals(language) || "zh-Hant".equals(language));

    }

    /**
     * One constant code maps directly to 2400; any other code goes through getFilterHoursByCode.
     */
    private int parseRoomSize(String roomSizeCode) {
        if ("".equals(roomSizeCode)) {
            return 2400;
        } else {
            return AirApplianceUtils.getFilterHoursByCode(roomSizeCode);
        }
    }

    private void initFilters() {
        // Creation order is also the list order that getFilters returns: pre, carbon, HEPA.
        preFilter = new PHFilter(store.getString(R.string.pre_filter), 360, 1);
        carbonFilter = new PHFilter(store.getString(R.string.active_carbon_filter), 2);
        hepaFilter = new PHFilter(store.getString(R.string.hepa_filter), 2);

        this.filters = new ArrayList();
        this.filters.add(preFilter);
        this.filters.add(carbonFilter);
        this.filters.add(hepaFilter);
    }

    @Override
    public int getControlLayout() {
        return R.layout.philips_ap_detail_control_puma;
    }

    public boolean hasFilterInfo() {
        return true;
    }

    @Override
    public ArrayList getFilters() {
        // Filters are created on first use and the same objects are refreshed on every later call.
        if (this.filters == null) {
            initFilters();
        }

        // The status is read once and shared by all three updates. The pre filter uses a fixed
        // 360, the HEPA filter hours come from its code property, and the carbon filter goes
        // through parseRoomSize.
        int status = getRawStatus();
        applyFilter0Status(this.preFilter, 360, status);
        String hepaFilterCode = properties.getString("");
        applyFilter1Status(this.hepaFilter, AirApplianceUtils.getFilterHoursByCode(hepaFilterCode), status);
        String acFilterCode = properties.getString("");
        applyFilter2Status(this.carbonFilter, parseRoomSize(acFilterCode), status);
        if (model != null) {
            this.preFilter.applyDetails(model.getAccessoryProduct());
            this.carbonFilter.applyDetails(model.getMainProduct());
            this.hepaFilter.applyDetails(model.getSubProduct());
        }
        return this.filters;
    }

    @Override
    public String getModelName() {
        return "";
    }

    @Override
    public String getProductName() {
        // The key depends on productType; a null value falls back to "PUMA".
        String name = properties.getString(2 == productType ? "" : "range");
        return name == null ? "PUMA" : name;
    }

    @Override
    public PurifierWorkMode[] getModeControls() {
        // Built once. The order of the first two modes follows isPollutionMode at that first call,
        // and later changes do not reorder them. The third mode is always the bacteria mode.
        if (modes == null) {
            modes = new PurifierWorkMode[3];
            boolean pollutionMode = isPollutionMode();
            if (pollutionMode) {
                modes[0] = new PurifierWorkMode("mode", "", getGeneralModeLabel(), getGeneralModeShortLabel());
                modes[1] = new PurifierWorkMode("mode", "", getAllergenModeLabel(), getAllergenModeShortLabel());
            } else {
                modes[0] = new PurifierWorkMode("mode", "", getAllergenModeLabel(), getAllergenModeShortLabel());
                modes[1] = new PurifierWorkMode("mode", "", getGeneralModeLabel(), getGeneralModeShortLabel());
            }

            modes[2] = new PurifierWorkMode("mode", "", getBacteriaModeLabel(), getBacteriaModeShortLabel());
        }
        return modes;
    }

    @Override
    public int getAllergenModeLabel() {
        final String onOffFeature = getModelId();
        // The region resource applies only when the flag is set and the model id is non-null and
        // ends in "/31"; the short-label getter below returns the same resource.
        if (hongKongRegion && onOffFeature != null && onOffFeature.endsWith("/31")) {
            return R.string.Philips_ModeAllergen_PumaHK;
        }
        return super.getAllergenModeLabel();
    }

    @Override
    public int getAllergenModeShortLabel() {
        final String onOffFeature = getModelId();
        if (hongKongRegion && onOffFeature != null && onOffFeature.endsWith("/31")) {
            return R.string.Philips_ModeAllergen_PumaHK;
        }
        return super.getAllergenModeShortLabel();
    }

    @Override
    public int getBacteriaModeLabel() {
        // Same region rule as the allergen labels, with the bacteria resource.
        final String onOffFeature = getModelId();
        if (hongKongRegion && onOffFeature != null && onOffFeature.endsWith("/31")) {
            return R.string.Philips_ModeBacteria_PumaHK;
        }
        return super.getBacteriaModeLabel();
    }

    @Override
    public int getBacteriaModeShortLabel() {
        final String onOffFeature = getModelId();
        if (hongKongRegion && onOffFeature != null && onOffFeature.endsWith("/31")) {
            return R.string.Philips_ModeBacteria_PumaHK;
        }
        return super.getBacteriaModeShortLabel();
    }

    @Override
    public int getGeneralModeLabel() {
        // Same region rule, with the pollution resource for the general mode.
        final String onOffFeature = getModelId();
        if (hongKongRegion && onOffFeature != null && onOffFeature.endsWith("/31")) {
            return R.string.Philips_ModePollution_PumaHK;
        }
        return super.getGeneralModeLabel();
    }

    @Override
    public int getGeneralModeShortLabel() {
        final String onOffFeature = getModelId();
        if (hongKongRegion && onOffFeature != null && onOffFeature.endsWith("/31")) {
            return R.string.Philips_ModePollution_PumaHK;
        }
        return super.getGeneralModeShortLabel();
    }
}
