/*
 * Purifier control model whose property keys depend on productType. Type 3 uses keys such as
 * "D0312B", and other values use keys such as "D03-43"; the constructor sets it to 2. Model
 * updates re-sync readings, pick currentReading from the sensor property and rebuild advice.
 * Questionnaire answers become a mode sent as "D03-11". The display toggle is routed to the
 * night-light properties.
 */
package unnamed;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.model.PersonalizeBean;

import java.util.ArrayList;

public class NalaPurifierModel extends PurifierControlBase {

    public final String modelName3 = "Nala";
    public PurifierWorkMode[] modes;
    public PHFilter preFilter, nanoFilter;
    public ArrayList<PHFilter> filters;
    public Accessory[] pollutionModes;

    public NalaPurifierModel(DeviceContext deviceContext, DeviceInfo3 deviceInfo) {
        super(deviceContext, deviceInfo);
        productType = 2;
    }

    @Override
    public int getControlLayout() {
        return R.layout.philips_ap_detail_control_mars;
    }

    @Override
    public void onModelUpdated() {
        syncReadings();
        // Only type 3 reads the integer "D0312B"; other types read the string "D03-43".
        if (3 == productType) {
            refreshLegacyMode();
        } else {
            refreshPm25Mode();
        }
        AirApplianceUtils.buildPurifierAdvice(getStatus(), baseReading, store.getResources2());
    }


    @Override
    public void setPersonalization(PersonalizeBean personalizeBean) {
        // q1Answers must be non-null, since contains is called on it directly.
        ArrayList<Integer> codes = personalizeBean.q1Answers;
        // Starts at "A". For a purifier model, any of answers 1, 2, 4, 5, 6 or 9 gives "F", or
        // else 0 or 3 gives "P". Otherwise, unless 7 or 8 is present, 0 or 3 gives "P" and
        // anything else "F". Then q2Answer 0 with answer 1 forces "F". "F" with q3Answer 1, or any
        // mode with q3Answer 4, becomes "P". Example: a purifier model with answers [0, 1], q2 0
        // and q3 1 goes F, F, then P.
        String mode = "A";

        if (AirApplianceUtils.isPurifierModel(this)) {
            if (codes.contains(1) || codes.contains(2) || codes.contains(4) || codes.contains(5) || codes.contains(6) || codes.contains(9)) {
                mode = "F";
            } else if (codes.contains(0) || codes.contains(3)) {
                mode = "P";
            }
        } else {
            if (!codes.contains(7) && !codes.contains(8)) {
                if (codes.contains(0) || codes.contains(3)) {
                    mode = "P";
                } else {
                    mode = "F";
                }
            }
        }
        if (personalizeBean.q2Answer == 0 && codes.contains(1)) {
            mode = "F";
        }
        if (("F".equals(mode) && 1 == personalizeBean.q3Answer) || 4 == personalizeBean.q3Answer) {
            mode = "P";
        }
        sendCommand("D03-11", mode);
    }

    @Override
    public Accessory[] getSensorTypes() {
        // Built once with the productType at the first call: integer values 0 and 1 for type 3,
        // and strings "IAI" and "PM2.5" otherwise.
        if (pollutionModes == null) {
            pollutionModes = new Accessory[2];
            if (3 == productType) {
                pollutionModes[0] = new Accessory(0, R.string.Philips_IAIName);
                pollutionModes[1] = new Accessory(1, R.string.pm25);
            } else {
                pollutionModes[0] = new Accessory("IAI", R.string.Philips_IAIName);
                pollutionModes[1] = new Accessory("PM2.5", R.string.pm25);
            }
        }
        return pollutionModes;
    }

    @Override
    public Accessory getCurrentMode() {
        String pm25;
        if (3 == productType) {
            pm25 = properties.getString("D0312B");
        } else {
            pm25 = properties.getString("D03-43");
        }
        // Returns the option whose value equals the property, or null when the property is missing
        // or matches none.
        for (Accessory pollutionMode : getSensorTypes()) {
            if (pollutionMode.value.equals(pm25))
                return pollutionMode;
        }
        return null;
    }

    public final void refreshPm25Mode() {
        // "PM2.5" matches the second sensor option; any other value, including null, selects
        // primaryReading.
        if ("PM2.5".equals(properties.getString("D03-43"))) {
            currentReading = secondaryReading;
        } else {
            currentReading = primaryReading;
        }
    }

    public final void refreshLegacyMode() {
        // Integer 1 selects secondaryReading; any other value selects primaryReading.
        if (1 == properties.getInt("D0312B")) {
            currentReading = secondaryReading;
        } else {
            currentReading = primaryReading;
        }
    }

    @Override
    public ArrayList<PHFilter> getFilters() {
        if (filters == null) {
            initFilters();
        }

        final int filterHours = getRawStatus();
        applyFilter0Status(preFilter, 360, filterHours);
        // The nano filter's hours come from getFilterHoursByCode applied to the code under this
        // key, while the pre-filter uses a fixed 360.
        String filter = properties.getString(3 == productType ? "D05102" : "D05-02");

        applyFilter1Status(nanoFilter, AirApplianceUtils.getFilterHoursByCode(filter), filterHours);

        if (model != null) {
            preFilter.applyDetails(model.getAccessoryProduct());
            nanoFilter.applyDetails(model.getSubProduct());
        }
        return filters;
    }

    private void initFilters() {
        preFilter = new PHFilter(store.getString(R.string.pre_filter), 360, 1);
        nanoFilter = new PHFilter(store.getString(R.string.Philips_FilterNanoS3), 2);
        filters = new ArrayList<>();
        filters.add(preFilter);
        filters.add(nanoFilter);
    }

    @Override
    public int getDashboardLayout() {
        return R.layout.dashboard_purifier_control_auto_more;
    }

    @Override
    public void setNightLight(boolean enable) {
        // Both keys are set together in one command, 100 to enable and 0 to disable; isNightMode
        // reads back only the first key.
        if (3 == productType) {
            if (enable) {
                sendIntPairCommand("D03105", 100, "D03104", 100);
            } else {
                sendIntPairCommand("D03105", 0, "D03104", 0);
            }
        } else {
            if (enable) {
                sendIntPairCommand("D03-05", 100, "D03-04", 100);
            } else {
                sendIntPairCommand("D03-05", 0, "D03-04", 0);
            }
        }
    }

    /** The light toggle is the indicator light of setNightLight / isNightMode. */
    @Override
    public void setDisplayOn(boolean on) {
        setNightLight(on);
    }

    @Override
    public boolean isDisplayOn() {
        return isNightMode();
    }

    @Override
    public String getModelId() {
        return modelName3;
    }

    public boolean supportsPersonalization() {
        return true;
    }

    @Override
    public String getProductName() {
        // The key depends on type: 3 reads "D01S04", 2 reads "D01-04" and anything else reads
        // "range"; a missing value falls back to modelName3.
        String range = properties.getString(3 == productType ? "D01S04" : 2 == productType ? "D01-04" : "range");
        return range == null ? modelName3 : range;
    }

    @Override
    public PurifierWorkMode[] getModeControls() {
        // The first call builds five modes on "D03-12" with these literal values; later calls
        // refresh only the auto mode's labels.
        if (modes == null) {
            modes = new PurifierWorkMode[5];
            modes[0] = new PurifierWorkMode("D03-12", "Auto General", getAutoModeLabel(), getAutoModeShortLabel());
            modes[1] = new PurifierWorkMode("D03-12", "Turbo", R.string.Philips_ModeTurbo, R.string.Philips_ModeTurboShort);
            modes[2] = new PurifierWorkMode("D03-12", "Sleep", R.string.Philips_ModeSleep, R.string.Philips_ModeSleepShort);
            modes[3] = new PurifierWorkMode("D03-12", "Gentle/Speed 1", R.string.Philips_FanSpeed1);
            modes[4] = new PurifierWorkMode("D03-12", "Speed 2", R.string.Philips_FanSpeed2);
        } else {
            modes[0].setNameResIds(getAutoModeLabel(), getAutoModeShortLabel());
        }
        return modes;
    }

    @Override
    public boolean isNightMode() {
        // A missing key yields -1 and reads as off; any positive value, such as the 100 written by
        // setNightLight, is on.
        return properties.getIntOrDefault(3 == productType ? "D03105" : "D03-05", -1) > 0;
    }

    @Override
    public boolean isAutoSupported() {
        return true;
    }

}
