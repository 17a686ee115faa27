/*
 * Drives one purifier model's detail screen on top of the base appliance. It lazily builds and
 * caches the tab, work-mode, fan-speed and filter lists, and reads current state from the status
 * port's properties. Commands go out through the remote client's setPort with the filter write
 * port info; each write subscribes with one callback that logs success and one that logs the
 * failure. Status-port updates refresh the readings, choose the primary reading from the same
 * property that selects the tab, and rebuild the advice.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import com.philips.cl.daconnect.IoTConnect;
import com.philips.cl.daconnect.device_control.model.remote.port.Port;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.model.PHFilter;
import io.bravotia.philips.model.PersonalizeBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PurifierDetailControl extends BasePurifierAppliance {
    /**
     * Returned by both getCodeName and getModelCode.
     */
    public final String codeName = "Nala";
    public PHFilter primaryFilter;
    public PHFilter secondaryFilter;
    /**
     * Built on the first getTabs call: value 0 is the IAI tab and value 1 the PM2.5 tab, matching
     * the D0312B status property.
     */
    public Accessory[] tabs;
    public PurifierWorkMode[] modes; // WorkModes
    public PurifierWorkMode[] fanSpeeds;
    /**
     * Created on the first getFilters call and holding primaryFilter, then secondaryFilter; the
     * same list object is returned on every call.
     */
    public ArrayList filterList;
    public ArrayList readings;

    /**
     * Fills readings once, with the PM2.5 reading first and the IAI reading second; getAirReadings
     * hands out this same list.
     */
    public PurifierDetailControl(DeviceHolder device, IoTConnect connect, DeviceInfo3 callback) {
        super(device, connect, callback);
        readings = new ArrayList();
        readings.add(getPm25Reading());
        readings.add(getIaiReading());
    }

    @Override
    public Accessory[] getTabs() {
        Accessory[] result;
        if ((result = this.tabs) == null) {
            Accessory[] items = new Accessory[2];
            items[0] = new Accessory(0, R.string.Philips_IAIName);
            items[1] = new Accessory(1, R.string.pm25);
            tabs = result = items;
        }
        return tabs;
    }

    @Override
    public int getDetailControlLayout() {
        return R.layout.philips_ap_detail_control_mars;
    }

    @Override
    public int getAutoModeTitle() {
        return getAutoModeName();
    }

    /**
     * Derives a work-mode index from the questionnaire answers and sends it under D0310B. For a
     * purifier model, any q1 answer of 1, 2, 4, 5, 6 or 9 gives 3, otherwise 0 or 3 gives 1,
     * otherwise 0. For other models, 7 or 8 leaves 0, otherwise 0 or 3 gives 1, otherwise 3.
     */
    @Override
    public void applyPersonalization(PersonalizeBean b) {
        int workModeIndex = 0;
        ArrayList q1Answers = b.q1Answers;
        if (AirApplianceUtils.isPurifierModel(this)) {
            if (!q1Answers.contains(1)) {
                if (!q1Answers.contains(2)) {
                    if (!q1Answers.contains(4)) {
                        if (!q1Answers.contains(5)) {
                            if (!q1Answers.contains(6)) {
                                if (!q1Answers.contains(9)) {
                                    if (q1Answers.contains(0) || q1Answers.contains(3)) {
                                        workModeIndex = 1;
                                    }
                                } else {
                                    workModeIndex = 3;
                                }
                            } else {
                                workModeIndex = 3;
                            }
                        } else {
                            workModeIndex = 3;
                        }
                    } else {
                        workModeIndex = 3;
                    }
                } else {
                    workModeIndex = 3;
                }
            } else {
                workModeIndex = 3;
            }
        } else if (!q1Answers.contains(7)) {
            if (!q1Answers.contains(8)) {
                if (q1Answers.contains(0) || q1Answers.contains(3)) {
                    workModeIndex = 1;
                } else {
                    workModeIndex = 3;
                }
            }
        }
        // A q2 answer of 0 together with a q1 answer of 1 forces 3, whatever the q1 checks
        // produced.
        if (b.q2Answer == 0 && q1Answers.contains(1)) {
            workModeIndex = 3;
        }
        // Because && binds tighter than ||, the index becomes 1 whenever q3Answer is 4, or when it
        // is 3 and q3Answer is 1. Example: purifier, q1 = [2], q3Answer = 1 gives 3 above and 1
        // here.
        if (3 == workModeIndex && 1 == b.q3Answer || 4 == b.q3Answer) {
            workModeIndex = 1;
        }
        HashMap workModeJson = new HashMap();
        workModeJson.put("D0310B", Integer.valueOf(workModeIndex));
        getRemoteClient().setPort(getDevice(), getFilterWritePortInfo(), workModeJson).subscribe(
                () -> onAutoModeSent(this, workModeJson),
                (e) -> logError("Send User auto mode setting'" + workModeJson + "' failed", e)

        );
    }

    /**
     * Success callback for applyPersonalization that logs the sent map.
     */
    public static void onAutoModeSent(PurifierDetailControl control, HashMap workModeJson) {
        PdaAppliance.logMessage$default(control, "Send User auto mode setting'" + workModeJson + "' succeeded", null, 2, null);
    }

    /**
     * Cached on the first call; index 4 is the Turbo entry with value 18, which getCurrentFanSpeed
     * returns directly.
     */
    @Override
    public PurifierWorkMode[] getFanSpeeds() {
        PurifierWorkMode[] result;
        if ((result = fanSpeeds) == null) {
            fanSpeeds = result = new PurifierWorkMode[]{
                    new PurifierWorkMode("D0310D", 1, R.string.Philips_FanSpeed1Short),
                    new PurifierWorkMode("D0310D", 2, R.string.Philips_FanSpeed2Short),
                    new PurifierWorkMode("D0310D", 3, R.string.Philips_FanSpeed3Short),
                    new PurifierWorkMode("D0310D", 4, R.string.Philips_FanSpeed4Short),
                    new PurifierWorkMode("D0310D", 18, R.string.PA_Turbo)
            };
        }
        return result;
    }

    @Override
    public boolean supportsPersonalization() {
        return true;
    }

    @Override
    public ArrayList getAirReadings() {
        return readings;
    }

    /**
     * Maps the D0312B status property to a tab by comparing it with each tab value. A missing
     * port, missing properties, a non-number value or a value that matches no tab gives null.
     */
    @Override
    public Accessory getSelectedTab() {
        Port statusPort = getStatusPort();

        if (statusPort != null) {
            Map properties = statusPort.getProperties();
            if (properties != null) {
                Object displayValue = properties.get("D0312B");

                Integer tabValue;
                if (displayValue instanceof Number) {
                    tabValue = ((Number) displayValue).intValue();
                } else {
                    tabValue = null;
                }

                for (Accessory acc : getTabs()) {
                    if (Intrinsics.areEqual(acc.value, tabValue)) {
                        return acc;
                    }
                }

            }
        }

        return null;
    }

    @Override
    public void sendFanSpeed(PurifierWorkMode m) {
        HashMap fanSpeedJson = new HashMap();
        fanSpeedJson.put("D0310C", m.value);
        getRemoteClient().setPort(getDevice(), getFilterWritePortInfo(), fanSpeedJson).subscribe(
                () -> onFanSpeedSent(this, m),
                (e) -> logError("Send FanSpeed'" + m.value + "' failed", e));
    }

    public static void onFanSpeedSent(PurifierDetailControl control, PurifierWorkMode m) {
        PdaAppliance.logMessage$default(control, "Send FanSpeed'" + m.value + "' succeeded", null, 2, null);
    }

    @Override
    public int getAutoMoreLayout() {
        return R.layout.dashboard_purifier_control_auto_more;
    }

    /**
     * On when D03105 holds a number above 0; a missing port, missing properties or a non-number
     * value reads as off.
     */
    @Override
    public boolean isLightOn() {
        Port statusPort = getStatusPort();
        if (statusPort != null) {
            Map properties = statusPort.getProperties();
            if (properties != null) {
                Object lightBrightnessObj = properties.get("D03105");
                if (lightBrightnessObj instanceof Number) {
                    int lightBrightness = ((Number) lightBrightnessObj).intValue();
                    return lightBrightness > 0;
                }
            }
        }
        return false;
    }

    @Override
    public void setLight(boolean isOn) {
        HashMap lightJson = new HashMap();
        // D03104 and D03105 both get 100 for on and 0 for off; D03105 is the key isLightOn reads.
        int brightness = isOn ? 100 : 0;
        lightJson.put("D03104", brightness);
        lightJson.put("D03105", brightness);
        getRemoteClient().setPort(getDevice(), getFilterWritePortInfo(), lightJson).subscribe(
                () -> onLightSent(this, lightJson),
                (e) -> logError("Send Light'" + lightJson + "' failed", e));
    }
    public static void onLightSent(PurifierDetailControl control, HashMap lightJson) {
        PdaAppliance.logMessage$default(control, "Send Light'" + lightJson + "' succeeded", null, 2, null);
    }

    @Override
    public ArrayList getFilters() {
        // Builds the two filters only once; later calls reuse the same objects and only refresh
        // them.
        if (this.filterList == null) {
            primaryFilter = new PHFilter(
                    getApplianceRepository().getString(R.string.Appliance_Filter),
                    360,
                    1);
            secondaryFilter = new PHFilter(
                    getApplianceRepository().getString(R.string.Philips_FilterNanoS3),
                    2
            );
            filterList = new ArrayList();
            filterList.add(primaryFilter);
            filterList.add(secondaryFilter);
        }

        // Without a filter read port, the cached filters are returned without status or detail
        // updates.
        if (getFilterReadPort() == null) {
            return this.filterList;
        }

        // The primary filter is updated by remaining ratio and the secondary by remaining time,
        // both from the current filter status.
        updateRemainingRatioOf(primaryFilter, getFilterStatus());
        updateRemainingTimeOf(secondaryFilter, getFilterStatus());

        // Product details are applied only when device metadata exists: the accessory product goes
        // to the primary filter and the sub-product to the secondary.
        if (getDeviceMeta() != null) {
            primaryFilter.applyDetails(getDeviceMeta().getAccessoryProduct());
            secondaryFilter.applyDetails(getDeviceMeta().getSubProduct());
        }

        return filterList;
    }

    @Override
    public int getCompactLayout() {
        return R.layout.dashboard_purifier_control_compact;
    }

    @Override
    public boolean supportsExtendedControl() {
        return false;
    }

    @Override
    public String getCodeName() {
        return codeName;
    }

    @Override
    public String getModelCode() {
        return codeName;
    }

    /**
     * Reacts only to updates of the status port; updates from other ports are ignored.
     */
    @Override
    public void onPortUpdated(Port p) {
        if (Intrinsics.areEqual(getStatusPortName(), p.getPortName())) {
            refreshReadings();
            Object oscillationModeObj = p.getProperties().get("D0312B");

            Integer oscillationModeValue;
            if (oscillationModeObj instanceof Number) {
                oscillationModeValue = ((Number) oscillationModeObj).intValue();
            } else {
                oscillationModeValue = null;
            }
            // A D0312B value of exactly 1 makes PM2.5 the primary reading. A missing, non-number
            // or other value selects IAI, mirroring how getSelectedTab maps these values to tabs.
            if (oscillationModeValue == null || 1 != oscillationModeValue.intValue()) {
                setPrimaryReading(getIaiReading());
            } else {
                setPrimaryReading(getPm25Reading());
            }

            // Advice is built from the primary reading chosen just above, so this call must follow
            // setPrimaryReading.
            AirApplianceUtils.buildPurifierAdvice(getAdviceSource(), getPrimaryReading(), getApplianceRepository().getAdviceSettings());
        }
    }

    /**
     * Builds five modes on the first call, all keyed D0310C: auto 0, turbo 18, sleep 17, speed 1
     * and speed 2.
     */
    @Override
    public PurifierWorkMode[] getWorkModes() {
        PurifierWorkMode[] result;
        if ((result = this.modes) == null) {
            int resId = getAutoModeName();
            modes = result = new PurifierWorkMode[]{
                    new PurifierWorkMode("D0310C", 0, resId, resId),
                    new PurifierWorkMode("D0310C", 18, R.string.PA_Turbo, R.string.PA_Turbo),
                    new PurifierWorkMode("D0310C", 17, R.string.Philips_ModeSleepShort, R.string.Philips_ModeSleepShort),
                    new PurifierWorkMode("D0310C", 1, R.string.Philips_FanSpeed1),
                    new PurifierWorkMode("D0310C", 2, R.string.Philips_FanSpeed2)
            };
        } else {

            // On reuse only the auto entry's names are refreshed, so they follow the current
            // getAutoModeName; result already holds the cached array.
            modes[0].setNameResIds(getAutoModeName(), getAutoModeName());
        }
        return result;
    }

    /**
     * Reads D0310D from the status port. A value of 18 returns the cached Turbo entry, any other
     * number is looked up with findFanSpeed, and a missing port, missing properties or a
     * non-number value gives null.
     */
    @Override
    public PurifierWorkMode getCurrentFanSpeed() {
        Port statusPort = getStatusPort();

        if (statusPort != null) {
            Map properties = statusPort.getProperties();
            if (properties != null) {
                Object fanSpeedObj = properties.get("D0310D");
                Integer fanSpeedNumber;
                if (fanSpeedObj instanceof Number) {
                    fanSpeedNumber = ((Number) fanSpeedObj).intValue();
                } else {
                    fanSpeedNumber = null;
                }

                Integer fanSpeedValue = fanSpeedNumber;
                if (fanSpeedValue != null && fanSpeedValue.intValue() == 18) {

                    return getFanSpeeds()[4];
                } else if (fanSpeedValue != null) {

                    return findFanSpeed(fanSpeedValue);
                }
            }
        }

        return null;
    }
}
