/*
 * Drives an air purifier through the inherited airPort plus its own filter and user-info ports,
 * and keeps PM2.5 and IAI readings and an advice chart in step with the device. The constructor
 * registers both ports, builds the two readings and one advice entry, and applies product info if
 * it is already set. Each AirPort update runs onPortUpdated: it refreshes the PM2.5 reading from
 * the IAI reading, picks the displayed reading from the "ddp" property, and rebuilds the chart in
 * place. Setters write properties back through airPort or userInfoPort, and the filter helpers
 * pass filterPort status values on to the repository.
 */
package unnamed;

import android.text.TextUtils;

import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.DeviceInfo;
import io.bravotia.philips.model.PHAirReading;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.model.PersonalizeBean;
import io.bravotia.philips.murata.port.AirPort;
import io.bravotia.philips.murata.port.FilterPort;
import io.bravotia.philips.murata.port.UserInfoPort;
import io.bravotia.philips.murata.port.UserInfoProperties;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class AirPurifierControl extends BaseApplianceControl {
    /**
     * Cache for the two display options; getDisplayOptions builds it on first use.
     */
    public Accessory[] accessories;
    /**
     * Index table used to scale the PM2.5 value. It is loaded from the repository by the PM2.5
     * sensor name on first use and kept. While the repository returns null, the load is tried
     * again on each update.
     */
    public ArrayList indexList;
    public final FilterPort filterPort;
    /**
     * Advice entries for the dashboard. The constructor adds chartHolder first, and subclasses may
     * append more.
     */
    public final ArrayList historyList = new ArrayList();
    /**
     * All readings, PM2.5 first and IAI second; getReadings and getAllReadings both return this
     * same list.
     */
    public final ArrayList readingsList;
    /**
     * Reused list that getCurrentReadings clears and refills on each call, so callers must not
     * keep it between calls.
     */
    public final ArrayList currentReadings;
    /**
     * IAI reading, built with PHAirReading.createAllergen. It is shown by default, and its level,
     * rank and text are copied into the PM2.5 reading by syncPm25Reading.
     */
    public final PHAirReading iaqReading;
    public final PHAirReading pm25Reading;
    /**
     * Advice object that buildPurifierAdvice updates in place on every air update, so historyList
     * never needs replacing.
     */
    public final Advice chartHolder;
    public final UserInfoPort userInfoPort;
    /**
     * Reading currently shown, always one of pm25Reading or iaqReading here, switched by the "ddp"
     * property.
     */
    public PHAirReading selectedReading;

    public AirPurifierControl(NetworkNode node, ConnectionContext connectionContext, DeviceInfo3 deviceInfo) {
        super(node, connectionContext, deviceInfo);
        FilterPort filterPort = new FilterPort(node, connectionContext);
        this.filterPort = filterPort;
        addPort(filterPort);
        UserInfoPort userInfoPort = new UserInfoPort(connectionContext);
        this.userInfoPort = userInfoPort;
        addPort(userInfoPort);
        this.readingsList = new ArrayList();
        this.currentReadings = new ArrayList();
        PHAirReading createAllergen = PHAirReading.createAllergen(deviceInfo.getResources2());
        this.iaqReading = createAllergen;
        this.pm25Reading = PHAirReading.createPm25(deviceInfo.getResources2());
        this.selectedReading = createAllergen;
        readingsList.add(pm25Reading);
        readingsList.add(createAllergen);
        // The initial advice is built for level 0. Later updates pass chartHolder back in and
        // ignore the return value.
        Advice advice = AirApplianceUtils.buildPurifierAdvice(0, null, deviceInfo.getResources2());
        this.chartHolder = advice;
        this.historyList.add(advice);
        // applyProductInfo writes sensor names into both readings, so it must run after they
        // exist. It also calls the overridable getModeOptions and getFanSpeedOptions, which
        // therefore run before any subclass constructor body.
        if (productInfo != null) {
            applyProductInfo();
        }
    }

    /**
     * Copies the list into a String array and writes the whole set under "userids" in one put. Any
     * element that is not a String throws ClassCastException.
     */
    public final void saveUserIds(ArrayList list) {
        String[] array = new String[list.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = (String) list.get(i);
        }
        this.userInfoPort.putProperties("userids", array);
    }

    /**
     * Maps threshold levels 1 to 4 onto the "aqit" values 1, 4, 7 and 10; setAqiThreshold and
     * getAqiThreshold convert in opposite directions.
     */
    public final int[] fanSpeedSteps = {1, 4, 7, 10};

    @Override
    public int getControlLayout() {
        return R.layout.dashboard_purifier_control;
    }

    @Override
    public int getCompactControlLayout() {
        return R.layout.dashboard_purifier_control_compact;
    }

    @Override
    public boolean isChildLockOn() {
        return airPort.getBooleanProperty("cl");
    }

    @Override
    public Accessory[] getDisplayOptions() {
        // Option values "0" and "1" are the "ddp" values that a subclass's getCurrentDdpOption
        // matches against.
        if (accessories == null) {
            Accessory[] accessoryArr = new Accessory[2];
            this.accessories = accessoryArr;
            accessoryArr[0] = new Accessory("0", R.string.Philips_IAIName);
            this.accessories[1] = new Accessory("1", R.string.pm25);
        }
        return this.accessories;
    }

    @Override
    public void onPortUpdated(DICommPort port) {
        if (port instanceof AirPort) {
            // Runs first so the PM2.5 reading is up to date before it can be chosen as the
            // selected reading.
            syncPm25Reading();
            String ddp = airPort.getStringProperty("ddp");
            // "1" shows the PM2.5 reading, anything else the IAI reading
            if ("1".equals(ddp)) {
                selectedReading = pm25Reading;
            } else {
                selectedReading = iaqReading;
            }
            AirApplianceUtils.buildPurifierAdvice(getIaql(), chartHolder, repository.getResources2());
        }
    }

    @Override
    public ArrayList getAdviceList() {
        return this.historyList;
    }

    @Override
    public ArrayList getCurrentReadings() {
        // A null selection leaves the list's previous contents unchanged instead of clearing it.
        if (selectedReading != null) {
            currentReadings.clear();
            currentReadings.add(selectedReading);
        }
        return currentReadings;
    }

    @Override
    public int getDetailControlLayout() {
        return R.layout.philips_ap_detail_control_comfort;
    }

    @Override
    public PHAirReading getIaqlReading() {
        return this.iaqReading;
    }

    @Override
    public void setChildLock(boolean value) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("cl", value);
        airPort.putProperties(params);
    }

    @Override
    public void removeUserId(String userName) {
        // Empty or null names are ignored.
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        UserInfoProperties prop = this.userInfoPort.getPortProperties();
        // If properties are not loaded yet, a reload is requested and this removal is dropped; the
        // caller has to call again once they arrive.
        if (prop == null) {
            this.userInfoPort.reloadProperties();
            return;
        }
        ArrayList<String> names = prop.userIds;
        // List.remove changes prop.userIds in place, and the ids are written back only when the
        // name was actually present.
        boolean success = names.remove(userName);
        if (success) {
            saveUserIds(names);
        }
    }

    @Override
    public void setAqiThreshold(int level) {
        HashMap<String, Object> params = new HashMap<>();
        // Level must be 1 to 4, or the array index throws. For example, level 3 reads index 2 and
        // sends "aqit" 7.
        int speed = this.fanSpeedSteps[level - 1];
        params.put("aqit", speed);
        airPort.putProperties(params);
    }

    @Override
    public void applyPersonalization(PersonalizeBean end) {
    }

    @Override
    public int getErrorCode() {
        return airPort.getIntProperty("err");
    }

    @Override
    public void addUserId(String userName) {
        if (TextUtils.isEmpty(userName)) {
            return;
        }
        UserInfoProperties prop = this.userInfoPort.getPortProperties();
        if (prop == null) {
            return;
        }
        ArrayList<String> names = prop.userIds;
        boolean added = !names.contains(userName);
        if (added) {
            names.add(userName);
            saveUserIds(names);
        }
    }

    @Override
    public ArrayList getAllReadings() {
        return this.readingsList;
    }

    public void updateFirstFilter(PHFilter filter, int errCode) {
        // Reads the type code "fltt1" and status "fltsts1"; the filter updates itself from both,
        // and the repository gets the same status.
        int fltsts1 = this.filterPort.getIntProperty("fltsts1");
        filter.updateFromCode(this.filterPort.getStringProperty("fltt1"), fltsts1);
        repository.updateFilterStatus(fltsts1, filter);
    }

    public void updateSecondFilter(PHFilter filter, int errCode) {
        String fltt2 = this.filterPort.getStringProperty("fltt2");
        int fltsts2 = this.filterPort.getIntProperty("fltsts2");
        // Lifetime hours come from the type code in "fltt2", and remaining life comes from
        // "fltsts2".
        int lastHr2 = AirApplianceUtils.getFilterHoursByCode(fltt2);
        filter.updateLifetimeAndRemaining(lastHr2, fltsts2);
        repository.updateFilterStatus(fltsts2, filter);
    }

    /**
     * With power on, scanning wins over any level, and levels 1 to 4 map to Good, Moderate,
     * Unhealthy and VeryUnhealthy, with anything else not applicable. With power off, a level
     * below 2 gives Off_Good and level 2 or more gives Off. For example, level 3 while off gives
     * the plain Off heading.
     */
    @Override
    public int getHeadingResId() {
        PHAirReading selected = getSelectedReading();
        if (selected == null) {
            return R.string.not_applicable;
        }
        if (isPowerOn()) {
            if (isScanning()) {
                return R.string.Philips_DeviceView_Heading_On_Scanning;
            }
            switch (selected.level) {
                case 1:
                    return R.string.Philips_DeviceView_Heading_On_Good;
                case 2:
                    return R.string.Philips_DeviceView_Heading_On_Moderate;
                case 3:
                    return R.string.Philips_DeviceView_Heading_On_Unhealthy;
                case 4:
                    return R.string.Philips_DeviceView_Heading_On_VeryUnhealthy;
                default:
                    return R.string.not_applicable;
            }
        } else if (selected.level < 2) {
            return R.string.Philips_DeviceView_Heading_Off_Good;
        } else {
            return R.string.Philips_DeviceView_Heading_Off;
        }
    }

    /**
     * Uses the caller's timeTs as the lifetime and "fltsts2" as the remaining status.
     */
    public void updateFilterWithStatus(PHFilter filter, int timeTs, int errCode) {
        int status = this.filterPort.getIntProperty("fltsts2");
        filter.updateLifetimeAndRemaining(timeTs, status);
        repository.updateFilterStatus(status, filter);
    }

    /**
     * Status comes from "fltsts0". For the warning flag, errCode 193 matches the first mask and
     * gives true. errCode 192 gives 192 for the first mask and 0 for the second, so it gives
     * false.
     */
    public void updateFilterFromWarnings(PHFilter filter, int errCode) {
        int status = this.filterPort.getIntProperty("fltsts0");
        filter.updateRemainingTime(status);
        // warn when either bit pattern is fully set in the error code
        repository.applyFilterStatus((errCode & 193) == 193 || (errCode & 49153) == 49153, status, filter);
    }

    public void updateWickFilter(PHFilter filter, int errCode) {
        int status = this.filterPort.getIntProperty("wicksts");
        filter.updateRemainingTime(status);
        // The raw errCode goes to the repository unchanged, so it decides how the wick status is
        // shown.
        repository.refreshFilterStatus(errCode, status, filter);
    }

    @Override
    public PHAirReading getSelectedReading() {
        return selectedReading;
    }

    @Override
    public int getIaql() {
        return airPort.getIntProperty("iaql");
    }

    public void recordReading(PHAirReading outReading) {
        // getGasLevel is read at call time and applied to the caller's reading object.
        AirApplianceUtils.applyGasReading(outReading, getGasLevel());
    }

    @Override
    public PHAirReading getPm25Reading() {
        return pm25Reading;
    }

    @Override
    public int getAqiThreshold() {
        // Reverse lookup of fanSpeedSteps. For example, "aqit" 7 returns level 3, and a value not
        // in the table, such as 5, falls back to level 1.
        int workMode = airPort.getIntProperty("aqit");
        int i = 1;
        for (int step : fanSpeedSteps) {
            if (step == workMode) {
                return i;
            }
            i++;
        }
        return 1;
    }

    @Override
    public ArrayList getReadings() {
        return this.readingsList;
    }

    @Override
    public void refreshUserInfo() {
        this.userInfoPort.reloadProperties();
    }

    @Override
    public void applyProductInfo() {
        DeviceInfo deviceInfo = this.productInfo;
        if (deviceInfo != null) {
            if ("standard".equals(deviceInfo.subCategory)) {
                this.pm25Reading.sensorName = "philips_pm25_pollution";
                this.iaqReading.sensorName = "iaql_pollution";
            } else if ("india".equals(this.productInfo.subCategory)) {
                this.pm25Reading.sensorName = "philips_pm25_india";
                this.iaqReading.sensorName = "iaql_india";
            } else {
                this.pm25Reading.sensorName = "philips_pm25_allergen";
                this.iaqReading.sensorName = "iaql_allergen";
            }
            if (this.productInfo.valueMap != null) {
                PurifierWorkMode[] workModeOptions = getModeOptions();
                if (workModeOptions != null) {
                    for (PurifierWorkMode workMode : workModeOptions) {
                        String iconId = this.productInfo.getSensorValue(workMode.modeId);
                        int iconRes = repository.getDrawableResId(iconId);
                        if (iconRes == 0) {
                            iconRes = R.drawable.philipsauto;
                        }
                        workMode.extraCode = iconRes;
                    }
                }
                PurifierWorkMode[] fanSpeedOptions = getFanSpeedOptions();
                if (fanSpeedOptions != null) {
                    for (PurifierWorkMode fanSpeed : fanSpeedOptions) {
                        String iconId2 = this.productInfo.getStringOrDefault(fanSpeed.modeId, null);
                        int iconRes2 = repository.getDrawableResId(iconId2);
                        if (iconRes2 == 0) {
                            iconRes2 = R.drawable.philipsfanspeed;
                        }
                        fanSpeed.extraCode = iconRes2;
                    }
                }
            }
        }
    }

    @Override
    public void applyDefaultSensorNames() {
        if (this.productInfo == null) {
            String addOnIf = getModelId();
            if (AirApplianceUtils.isSuffix6xModel(addOnIf)) {
                this.pm25Reading.sensorName = "philips_pm25_india";
                this.iaqReading.sensorName = "iaql_india";
            } else if (AirApplianceUtils.isDefaultFilterSku(addOnIf)) {
                this.pm25Reading.sensorName = "philips_pm25_pollution";
                this.iaqReading.sensorName = "iaql_pollution";
            } else {
                this.pm25Reading.sensorName = "philips_pm25_allergen";
                this.iaqReading.sensorName = "iaql_allergen";
            }
        }
    }

    /**
     * Updates the IAI reading from "iaql", then fills the PM2.5 reading from the PM2.5 value. Its
     * level, rank and text are copied from the IAI reading, so both readings show the same
     * classification.
     */
    public void syncPm25Reading() {
        int iaqVal = getIaql();
        AirApplianceUtils.applyVocReading(this.iaqReading, iaqVal);
        int pm25Val = getPm25();
        ArrayList idList = this.indexList;
        if (idList == null) {
            // The table is keyed by the PM2.5 sensor name, so it depends on applyProductInfo or
            // applyDefaultSensorNames having set that name.
            idList = repository.loadIndexTable(this.pm25Reading.sensorName);
            this.indexList = idList;
        }
        // Without a table, the PM2.5 scale is copied from the IAI reading; with one, the PM2.5
        // value is interpolated through the table.
        float pcScale = idList == null ? this.iaqReading.scale : AirApplianceUtils.interpolate(idList, pm25Val);
        this.pm25Reading.scale = pcScale;
        this.pm25Reading.rawValue = pm25Val;
        this.pm25Reading.subtitle = AirApplianceUtils.formatValueOrDash(pm25Val);
        this.pm25Reading.level = this.iaqReading.level;
        this.pm25Reading.rank = this.iaqReading.rank;
        this.pm25Reading.textResId = this.iaqReading.textResId;
    }

    public int getAllergenModeName() {
        return R.string.Philips_ModeAllergen;
    }

    public int getAllergenModeShortName() {
        return R.string.Philips_ModeAllergenShort;
    }

    public int getGeneralModeName() {
        // Pollution labels replace General labels whenever isPollutionMode is true.
        return isPollutionMode() ? R.string.Philips_ModePollution : R.string.Philips_ModeGeneral;
    }

    public int getGeneralModeShortName() {
        return isPollutionMode() ? R.string.Philips_ModePollutionShort : R.string.Philips_ModeGeneralShort;
    }

    public int getBacteriaModeName() {
        return R.string.Philips_ModeBacteria;
    }

    public int getBacteriaModeShortName() {
        return R.string.Philips_ModeBacteriaShort;
    }

    public boolean isPollutionMode() {
        // Uses the product category when productInfo is set, and otherwise the model-suffix check
        // on this control.
        return productInfo != null ? "pollution".equals(productInfo.category) : AirApplianceUtils.isSpecialSuffixModel(this);
    }

    public int getManualModeName() {
        return R.string.Philips_ModeManual;
    }

    public int getManualModeShortName() {
        return R.string.Philips_ModeManualShort;
    }

    public int getAutoModeName() {
        return R.string.Philips_ModeAuto;
    }

    public int getAutoModeShortName() {
        return R.string.Philips_ModeAutoShort;
    }
}
