/*
 * Device model for one purifier family: it maps the appliance's model id, software version and
 * product code to layouts, mode lists, filter data and readings, and turns user choices into
 * commands. The model id prefix decides the variant: isMarte checks Ms34/Ms44, and isMarsModel
 * checks Ms33/Ms43 and a software version of at least 62. Both return false when
 * AirApplianceUtils.isPurifierModel reports true. The three mode-list builders share the
 * modeOptions array, tagged by modeVarient, so getModeControls rebuilds it whenever the chosen
 * variant changes. Inherited property values such as rddp, mode, uil, om and fltt1 drive the
 * current reading, sleep state, night light and filter state.
 */
package unnamed;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.model.PersonalizeBean;

import java.util.ArrayList;

public class PhilipsMarsPurifier extends PurifierControlBase {
    /**
     * Extra reading made in the constructor; getSecondaryReading returns it, and onModelUpdated
     * makes it current when rddp is "2".
     */
    public final PHAirReading airReading;
    /**
     * Prefixes matched with startsWith: Ms33/Ms43 feed isMarsModel and Ms34/Ms44 feed isMarte.
     */
    public final String model33 = "Ms33";
    public final String model43 = "Ms43";
    public final String model34 = "Ms34";
    public final String model44 = "Ms44";
    /**
     * Which builder last filled modeOptions: 0 none yet, 1 getModeOptions, 2 getFanModeOptions, 3
     * getMarteModeOptions. A mismatch makes the called builder build a new array.
     */
    public int modeVarient = 0;

    public PurifierWorkMode[] modeOptions;
    public PurifierWorkMode[] fanModeOptions;
    public PurifierWorkMode[] sleepModeOptions;
    public PHFilter preFilter, nanoFilter;
    /**
     * Raw list holding preFilter then nanoFilter; initFilters creates it and getFilters refreshes
     * its entries in place.
     */
    public ArrayList filters;
    public Accessory speedOptions[];
    /**
     * Cache for getModelNumber; 0 means not parsed yet, so a parsed value of 0 is parsed again on
     * every call.
     */
    public int modelNumber = 0;


    /**
     * The extra reading is built from the appliance's resources and appended to the inherited
     * readings list.
     */
    public PhilipsMarsPurifier(DeviceContext deviceContext, DeviceInfo3 appliance) {
        super(deviceContext, appliance);

        airReading = PHAirReading.createTvoc(appliance.getResources2());
        readings.add(airReading);
    }

    /**
     * Creates the two filters with indices 1 and 2. getFilters calls this only while filters is
     * null, so later calls reuse the same objects.
     */
    private void initFilters() {

        preFilter = new PHFilter(store.getString(R.string.pre_filter), 1);
        nanoFilter = new PHFilter(store.getString(R.string.Philips_FilterNanoS3), 2);
        filters = new ArrayList();
        filters.add(preFilter);
        filters.add(nanoFilter);
    }

    /**
     * Lazily builds three sensor choices with values "0", "1" and "2"; getCurrentMode matches the
     * rddp property against these values.
     */
    @Override
    public Accessory[] getSensorTypes() {
        if (speedOptions == null) {
            speedOptions = new Accessory[3];
            speedOptions[0] = new Accessory("0", R.string.Philips_IAIName);
            speedOptions[1] = new Accessory("1", R.string.pm25);
            speedOptions[2] = new Accessory("2", R.string.Philips_Gas);
        }
        return speedOptions;
    }

    /**
     * A null model id counts as model number 0. For Marte, numbers in [3409, 4000) or from 4408 up
     * get the _cl layout; for example, Ms3410 gives 3410. Other models get the mars _cl layout for
     * numbers in [3308, 3400) or [4308, 4400); Ms4300 falls back to the plain mars layout.
     */
    @Override
    public int getControlLayout() {
        int modelNum = getModelId() == null ? 0 : getModelNumber();
        if (isMarte()) {
            if ((modelNum >= 3409 && modelNum < 4000) || (modelNum >= 4408)) {
                return R.layout.philips_ap_detail_control_marte_cl;
            }
            return R.layout.philips_ap_detail_control_marte;
        }
        if ((modelNum >= 3308 && modelNum < 3400) || (modelNum >= 4308 && modelNum < 4400)) {
            return R.layout.philips_ap_detail_control_mars_cl;
        } else {
            return R.layout.philips_ap_detail_control_mars;
        }
    }

    // Numeric part of the model id after its two-letter prefix, cached once parsed
    public final int getModelNumber() {
        // This class never resets the cache, so a later change of model id is not picked up. A
        // null id throws NullPointerException, and non-numeric text after the first two characters
        // throws NumberFormatException.
        if (modelNumber != 0) {
            return modelNumber;
        }
        String model = getModelId();
        String modelCode = model.substring(2);
        modelNumber = Integer.parseInt(modelCode);
        return modelNumber;
    }

    /**
     * Three entries: auto, turbo and sleep. On a cache hit, only entry 0's labels are reset from
     * getAutoModeLabel and getAutoModeShortLabel; the other entries are reused unchanged.
     */
    public final PurifierWorkMode[] getModeOptions() {

        if (modeOptions != null && modeVarient == 1) {
            modeOptions[0].setNameResIds(getAutoModeLabel(), getAutoModeShortLabel());
            return modeOptions;
        }

        modeVarient = 1;

        modeOptions = new PurifierWorkMode[3];
        modeOptions[0] = new PurifierWorkMode("mode", "AG", getAutoModeLabel(), getAutoModeShortLabel());
        modeOptions[1] = new PurifierWorkMode("mode", "T", R.string.Philips_ModeTurbo, R.string.Philips_ModeTurboShort);
        modeOptions[2] = new PurifierWorkMode("mode", "S", R.string.Philips_ModeSleep, R.string.Philips_ModeSleepShort);
        return modeOptions;
    }

    /**
     * Five entries. Auto, turbo and sleep use property mode; fan speeds 1 and 2 use property om
     * with modeIds marsSpeed1 and marsSpeed2. The caching rule is the same as in getModeOptions,
     * with tag 2.
     */
    public final PurifierWorkMode[] getFanModeOptions() {

        if (modeOptions != null && modeVarient == 2) {
            modeOptions[0].setNameResIds(getAutoModeLabel(), getAutoModeShortLabel());
            return modeOptions;
        }
        modeVarient = 2;

        modeOptions = new PurifierWorkMode[5];
        modeOptions[0] = new PurifierWorkMode("mode", "AG", getAutoModeLabel(), getAutoModeShortLabel());
        modeOptions[1] = new PurifierWorkMode("mode", "T", R.string.Philips_ModeTurbo, R.string.Philips_ModeTurboShort);
        modeOptions[2] = new PurifierWorkMode("mode", "S", R.string.Philips_ModeSleep, R.string.Philips_ModeSleepShort);
        modeOptions[3] = new PurifierWorkMode("om", "1", R.string.Philips_FanSpeed1);
        modeOptions[4] = new PurifierWorkMode("om", "2", R.string.Philips_FanSpeed2);
        modeOptions[3].modeId = "marsSpeed1";
        modeOptions[4].modeId = "marsSpeed2";
        return modeOptions;
    }

    @Override
    public boolean isManualMode() {
        if (isMarsModel())
            return false;
        if (isMarte())
            return false;
        return super.isManualMode();
    }

    /**
     * Six entries taken from the cached fan array (auto, speed 1, speed 2, turbo) and the cached
     * sleep array (sleep, allergy sleep). The same PurifierWorkMode objects therefore appear in
     * more than one array. The locals shadow the fields of the same name.
     */
    public final PurifierWorkMode[] getMarteModeOptions() {
        if (modeOptions != null && modeVarient == 3) {
            modeOptions[0].setNameResIds(getAutoModeLabel(), getAutoModeShortLabel());
            return modeOptions;
        }
        modeVarient = 3;

        modeOptions = new PurifierWorkMode[6];

        PurifierWorkMode[] fanModeOptions = getFanOptions();
        PurifierWorkMode[] sleepModeOptions = getSleepModeOptions();

        modeOptions[0] = fanModeOptions[0];
        modeOptions[1] = fanModeOptions[1];
        modeOptions[2] = fanModeOptions[2];
        modeOptions[3] = fanModeOptions[3];
        modeOptions[4] = sleepModeOptions[0];
        modeOptions[5] = sleepModeOptions[1];

        return modeOptions;
    }

    /**
     * The first four product codes give 720. The second four give 720 only when the model number
     * is in [3304, 4000) or at least 4305, and everything else gives 360. For example, AC3051/50
     * with Ms4305 gives 720, but with Ms4302 it gives 360. The second branch calls getModelNumber,
     * which throws when the model id is null.
     */
    public final int getMaxSpeedRpm() {
        String pName = getProductCode();
        if ("AC3851/54".equals(pName) || "AC4231/14".equals(pName)
                || "AC3051/54".equals(pName) || "AC3021/14".equals(pName)) {
            return 720;
        }
        if ("AC3851/50".equals(pName) || "AC4231/10".equals(pName)
                || "AC3051/50".equals(pName) || "AC3021/10".equals(pName)) {
            int modelNum = getModelNumber();
            if ((modelNum >= 3304 && modelNum < 4000) || (modelNum >= 4305)) {
                return 720;
            }
        }
        return 360;
    }

    public final boolean isMarte() {
        if (AirApplianceUtils.isPurifierModel(this)) {
            return false;
        }
        String la = getModelId();
        if (la == null) {
            return false;
        }
        if (la.startsWith(model34) || la.startsWith(model44)) {
            return true;
        }
        return false;
    }

    /**
     * Readings are synced and airReading updated before one becomes currentReading. rddp "1"
     * selects secondaryReading, and any other value, null included, selects primaryReading. Advice
     * is then rebuilt from the status and baseReading.
     */
    @Override
    public void onModelUpdated() {
        syncReadings();
        applyReading(airReading);

        String displayScale = properties.getValue("rddp");
        if ("2".equals(displayScale)) {
            currentReading = airReading;
        } else if ("1".equals(displayScale)) {
            currentReading = secondaryReading;
        } else {
            currentReading = primaryReading;
        }

        AirApplianceUtils.buildPurifierAdvice(getStatus(), baseReading, store.getResources2());
    }

    public final boolean isMarsModel() {
        if (AirApplianceUtils.isPurifierModel(this)) {
            return false;
        }
        String sv = getSwVersion();
        if (sv == null) {
            return false;
        }
        // normalizeVersion's result must parse as a float of at least 62: 62.1 passes and 61.9
        // fails. Any exception in this block is printed and yields false.
        try {
            float softwareVersion = Float.parseFloat(normalizeVersion(sv));
            if (softwareVersion < 62f) {
                return false;
            }
            String nb = getModelId();
            if (nb == null) {
                return false;
            }
            if (nb.startsWith(model33) || nb.startsWith(model43)) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public PHAirReading getSecondaryReading() {
        return airReading;
    }

    /**
     * Purifier models: any of answers 1, 2, 4, 5, 6 or 9 gives F, otherwise 0 or 3 gives P,
     * otherwise A. Other models: 7 or 8 gives A, otherwise 0 or 3 gives P, otherwise F. contains
     * compares against boxed Integer values, so answers stored as another number type never match.
     */
    @Override
    public void setPersonalization(PersonalizeBean bean) {
        // Choose the "uaset" value from the personalization answers
        ArrayList answers = bean.q1Answers;

        String uaset;
        if (AirApplianceUtils.isPurifierModel(this)) {
            if (answers.contains(1) || answers.contains(2) || answers.contains(4) || answers.contains(5) || answers.contains(6) || answers.contains(9)) {
                uaset = "F";
            } else if (answers.contains(0) || answers.contains(3))
                uaset = "P";
            else
                uaset = "A";
        } else {
            if (answers.contains(7) || answers.contains(8))
                uaset = "A";
            else if (answers.contains(0) || answers.contains(3))
                uaset = "P";
            else
                uaset = "F";
        }

        // Overrides apply in order: q2Answer 0 together with answer 1 forces F, then q3Answer 4
        // always gives P and q3Answer 1 turns F into P. Example for a non-purifier: answers [1],
        // q2Answer 0 and q3Answer 1 give F, then P, and P is sent.
        if (bean.q2Answer == 0 && answers.contains(1))
        {
            uaset = "F";
        }
        uaset = (("F".equals(uaset) && 1 == bean.q3Answer) || 4 == bean.q3Answer) ? "P" : uaset;
        this.sendCommand("uaset", uaset);
    }

    public boolean hasFanSpeed() {
        return true;
    }

    /**
     * Returns the sensor choice whose value equals the rddp property, or null when the property is
     * missing or matches none of the three.
     */
    @Override
    public Accessory getCurrentMode() {
        String sid = properties.getValue("rddp");
        for (Accessory accessory : getSensorTypes()) {
            if (accessory.value.equals(sid))
                return accessory;
        }
        return null;
    }

    /**
     * Only the Marte variant reports sleep, for mode S or AS, the two values getSleepModeOptions
     * offers.
     */
    @Override
    public boolean isSleepMode() {
        if (isMarte()) {
            String mode = properties.getValue("mode");
            return "S".equals(mode) || "AS".equals(mode);
        }
        return false;
    }

    @Override
    public int getDashboardLayout() {
        if (isMarte()) {
            return R.layout.dashboard_purifier_control_marte;
        }
        return R.layout.dashboard_purifier_control_auto_more;
    }

    @Override
    public boolean isNightMode() {
        String ilOn = properties.getValue("uil");
        return "1".equals(ilOn);
    }

    public boolean hasFilterInfo() {
        return true;
    }

    /**
     * Sends uil together with aqil: "1" with 100 when turning on, "0" with 0 when turning off.
     * isNightMode reads uil back.
     */
    @Override
    public void setNightLight(boolean on) {
        if (on) {
            sendStringIntCommand("uil", "1", "aqil", 100);
        } else {
            sendStringIntCommand("uil", "0", "aqil", 0);
        }
    }

    /**
     * Every call recomputes both filters' status from getRawStatus. The pre-filter also uses
     * getMaxSpeedRpm, and the nano filter uses the hours AirApplianceUtils maps from the fltt1
     * code. The same list object is returned each time, updated in place.
     */
    @Override
    public ArrayList getFilters() {
        if (filters == null) {
            initFilters();
        }

        int hours = getRawStatus();
        applyFilter0Status(preFilter, getMaxSpeedRpm(), hours);

        String ft = properties.getValue("fltt1");
        int fast = AirApplianceUtils.getFilterHoursByCode(ft);
        applyFilter1Status(nanoFilter, fast, hours);

        // With a model present, details come from its accessory and sub products. Without one,
        // only the nano filter name is chosen, by isPurifierModel.
        if (model != null) {
            preFilter.applyDetails(model.getAccessoryProduct());
            nanoFilter.applyDetails(model.getSubProduct());
        } else {
            boolean isMars = AirApplianceUtils.isPurifierModel(this);
            if (isMars) {
                nanoFilter.name = store.getString(R.string.Philips_FilterNanoProS3);
            } else {
                nanoFilter.name = store.getString(R.string.Philips_FilterNanoS3);
            }
        }
        return filters;
    }

    /**
     * A null id or one starting with Ms3 gives the 3000-series name; any other id gives the
     * 4000-series name.
     */
    @Override
    public String getModelName() {
        String model = getModelId();
        if (model != null && !model.startsWith("Ms3")) {
            return "Mars4000";
        }
        return "Mars3000";
    }

    /**
     * A name stored on the device wins: property D01-04 when productType is 2, otherwise range.
     * Failing that, the name follows the id prefix, with Ms34 checked inside the Ms3 branch. A
     * null id, or one outside Ms3 and Ms44, gets the final default.
     */
    @Override
    public String getProductName() {
        String line = properties.getValue(2 == productType?"D01-04":"range");
        if (line != null) {
            return line;
        }

        String nb = getModelId();
        if (nb != null) {
            if (nb.startsWith("Ms3")) {
                if (nb.startsWith(model34)) {
                    return "MarteME";
                }
                return "MarsME";
            } else {
                if (nb.startsWith(model44))
                    return "MarteHE";
            }
        }

        return "MarsHE";
    }

    /**
     * "M" is replaced by the om property value before matching, so a fan speed such as "1" can be
     * found. When nothing matches, the shared defaultMode object is given modeId as its value and
     * returned, so every caller gets and overwrites the same object.
     */
    @Override
    public PurifierWorkMode findModeSetting(Object modeId) {
        PurifierWorkMode[] modeOptions = getModeControls();
        if (modeOptions != null) {
            if ("M".equals(modeId)) {
                modeId = properties.getValue("om");
            }
            for (PurifierWorkMode option : modeOptions) {
                if (option.value.equals(modeId))
                    return option;
            }
        }
        defaultMode.value = modeId;
        return defaultMode;
    }

    /**
     * Marte is checked before Mars. Results that alternate between variants rebuild modeOptions on
     * each call because of the modeVarient tag.
     */
    @Override
    public PurifierWorkMode[] getModeControls() {
        if (isMarte()) {
            return getMarteModeOptions();
        } else if (isMarsModel()) {
            return getFanModeOptions();
        }
        return getModeOptions();
    }

    /**
     * Lazily built pair on property mode: S and AS, which getMarteModeOptions reuses.
     */
    public PurifierWorkMode[] getSleepModeOptions() {
        if (sleepModeOptions == null) {
            sleepModeOptions = new PurifierWorkMode[2];
            sleepModeOptions[0] = new PurifierWorkMode("mode", "S", R.string.Philips_ModeSleep, R.string.Philips_ModeSleepShort);
            sleepModeOptions[1] = new PurifierWorkMode("mode", "AS", R.string.Philips_ModeAllergySleep, R.string.Philips_ModeAllergySleep);
        }
        return sleepModeOptions;
    }

    /**
     * Lazily built list of four entries; later calls only reset entry 0's auto labels. Speeds 1
     * and 2 use property om and modeIds marsSpeed1 and marsSpeed2.
     */
    public PurifierWorkMode[] getFanOptions() {
        if (fanModeOptions == null) {
            fanModeOptions = new PurifierWorkMode[4];
            fanModeOptions[0] = new PurifierWorkMode("mode", "AG", getAutoModeLabel(), getAutoModeShortLabel());
            fanModeOptions[1] = new PurifierWorkMode("om", "1", R.string.Philips_FanSpeed1);
            fanModeOptions[2] = new PurifierWorkMode("om", "2", R.string.Philips_FanSpeed2);
            fanModeOptions[3] = new PurifierWorkMode("mode", "T", R.string.Philips_ModeTurbo, R.string.Philips_ModeTurboShort);
            fanModeOptions[1].modeId = "marsSpeed1";
            fanModeOptions[2].modeId = "marsSpeed2";
        } else {
            fanModeOptions[0].setNameResIds(getAutoModeLabel(), getAutoModeShortLabel());
        }
        return fanModeOptions;
    }

    @Override
    public int getHumidityLayout() {
        return R.layout.dashboard_purifier_control_compact;
    }
}
