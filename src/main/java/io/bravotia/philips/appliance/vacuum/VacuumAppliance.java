/*
 * Base class for robot vacuum appliances that reads and writes device keys such as "OpMode",
 * "ClnMode", "Fan", "Batt" and "FilterStatus" through a status port and a maintenance port, and
 * maps their string codes to enums and Android string and drawable resources. The constructor
 * builds every port from the one local service client and registers each with the base appliance.
 * startSubscriptions starts a self-reposting Handler loop that calls L on the status, schedule and
 * maintenance ports, and stopSubscriptions ends that loop by removing its pending message.
 * Schedule callbacks pass through one ScheduleListener to every registered listener, and user ids
 * are edited on the user info port's list and sent back whole. Subclasses supply the per-model
 * value arrays.
 */
package io.bravotia.philips.appliance.vacuum;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo;

import core.connect.device.ConnectionListener;
import core.connect.device.Logger;
import core.connect.device.appliance.BaseAppliance;
import core.connect.device.port.MaintenancePort;
import core.connect.device.port.ManualControlPort;
import core.connect.device.port.StatusPort;
import core.connect.device.port.UserInfoPort;

import g.h.a.a.a.e.g_2;

import io.bravotia.philips.appliance.R;
import io.bravotia.philips.port.UserInfoProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class VacuumAppliance extends BaseAppliance {
    public StatusPort statusPort;
    public ScheduleListener scheduleListener;
    public g.h.a.a.a.e.f_2 schedulePort;

    public MaintenancePort maintenancePort;
    public ManualControlPort manualControlPort;
    public UserInfoPort userInfoPort;
    public RefreshHandler refreshHandler;
    /**
     * Schedule callbacks go to these listeners in the order they were added; addListener keeps out
     * nulls and duplicates.
     */
    public ArrayList<g_2> listeners = new ArrayList<>();
    /**
     * Null means no cleaning mode is waiting to be restored; set by enterManualMode and cleared by
     * restoreCleaningMode.
     */
    public String savedCleaningMode;


    public VacuumAppliance(NetworkNode networkNode, g.h.b.a.a.c.b localServiceClient, ConnectionListener connectionListener) {
        super(networkNode, localServiceClient, connectionListener);

        // Keep only the part of the model before the first '/'
        String model = networkNode.x();
        if (model != null) {
            int index = model.indexOf("/");
            // For a model of "FC8830/01" the index is 6 and modelId becomes "FC8830"; a model with
            // no '/' is kept whole, and a null model leaves modelId unchanged.
            if (index > -1) {
                modelId = model.substring(0, index);
            } else {
                modelId = model;
            }
        }

        userInfoPort = new UserInfoPort(localServiceClient);
        statusPort = new StatusPort(localServiceClient);
        manualControlPort = new ManualControlPort(localServiceClient);
        maintenancePort = new MaintenancePort(localServiceClient);
        schedulePort = new g.h.a.a.a.e.f_2(localServiceClient);
        registerPort(userInfoPort);
        registerPort(statusPort);
        registerPort(manualControlPort);
        registerPort(maintenancePort);
        registerPort(schedulePort);

        // The listener is created here but only handed to schedulePort.k0 in startSubscriptions.
        scheduleListener = new ScheduleListener();
    }

    /**
     * Each subclass returns the allowed values for its own model; the base class never reads these
     * arrays itself.
     */
    public abstract int[] getSpeedValues();

    public abstract int[] getModeValues();

    public abstract int[] getTimedCleanValues();

    public abstract int[] getFilterValues();

    public boolean supportsTimedClean() {
        return true;
    }

    public boolean supportsSchedules() {
        return true;
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public String getDeviceType() {
        return "RobotVacuumCleaner";
    }

    @Override
    public boolean isReady() {
        return statusPort.m() != null;
    }

    public boolean isBeepEnabled() {
        // Only a stored value of exactly 1 counts as enabled, so any other level written by
        // setBeepLevel reads as off.
        return 1 == statusPort.getIntValue("Beep");
    }

    public boolean isRvcCleaning() {
        return maintenancePort.getIntValue("ClnRVC") == 1;
    }

    public FilterStatus getFilterStatus() {
        String status = maintenancePort.getStringValue("FilterStatus");
        // A missing value reads as Normal rather than failing.
        if (status == null) {
            return FilterStatus.Normal;
        }
        // valueOf matches enum constant names, which here equal the value strings; an unrecognized
        // string throws IllegalArgumentException.
        return FilterStatus.valueOf(status);
    }

    public int getFilterTime() {
        return maintenancePort.getIntValue("FilterTime");
    }

    public int getMaintenanceTime() {
        return maintenancePort.getIntValue("MaintTime");
    }

    public String getFanSpeed() {
        return statusPort.getStringValue("Fan");
    }

    public OperationMode getOperationMode() {
        String operationModeValue = statusPort.getStringValue("OpMode");
        // A missing operation mode reads as Idle; an unknown one makes valueOf throw
        // IllegalArgumentException.
        if (operationModeValue == null) {
            return OperationMode.Idle;
        }
        return OperationMode.valueOf(operationModeValue);
    }

    public int getCleaningModeRes() {
        String cleaningMode = statusPort.getStringValue("ClnMode");
        return cleaningModeToStringRes(cleaningMode);
    }

    public String getCleaningMode() {
        return statusPort.getStringValue("ClnMode");
    }

    public int getTimedCleanRes() {
        String value = statusPort.getStringValue("TimedCln");
        return timedCleanToStringRes(value);
    }

    public String getTimedClean() {
        return statusPort.getStringValue("TimedCln");
    }

    public int getTimedCleanMinutes() {
        String value = statusPort.getStringValue("TimedCln");
        // A Java switch on a String throws NullPointerException when the value is null, so a null
        // value is treated as "MX", as in timedCleanToStringRes.
        switch (value == null ? "MX" : value) {
            case "30":
                return 30;

            case "45":
                return 45;

            case "60":
                return 60;

            // Unknown strings such as "20" also land here, so they count as the maximum; for
            // example "MX" on a model starting with "FC8778" gives 95 minutes, and "FC8830" gives
            // 70.
            case "MX":
            default:
                // The maximum cleaning time depends on the model series
                String node = this.getModel();
                if (node == null) {
                    return 90;
                }
                if (node.startsWith("FC8830")) {
                    return 70;
                }
                if (node.startsWith("FC8778")) {
                    return 95;
                }
                return 90;
        }
    }

    public int timedCleanToStringRes(String timedCleanValue) {
        // Null and unrecognized values both map to the MX string, matching the fallback in
        // getTimedCleanMinutes.
        if (timedCleanValue == null) {
            return R.string.Vacuum_TimedClean_MX;
        }
        switch (timedCleanValue) {
            case "30":
                return R.string.Vacuum_TimedClean_30;

            case "45":
                return R.string.Vacuum_TimedClean_45;

            case "60":
                return R.string.Vacuum_TimedClean_60;

            case "MX":
            default:
                return R.string.Vacuum_TimedClean_MX;
        }
    }

    public int cleaningModeToStringRes(String cleaningModeValue) {
        // Null and unrecognized cleaning modes both map to the AT string.
        if (cleaningModeValue == null) {
            return R.string.Vacuum_Pattern_AT;
        }
        switch (cleaningModeValue) {
            case "AT":
                return R.string.Vacuum_Pattern_AT;
            case "SP":
                return R.string.Vacuum_Pattern_SP;
            case "WF":
                return R.string.Vacuum_Pattern_WF;
            case "ZZ":
                return R.string.Vacuum_Pattern_ZZ;
            case "BC":
                return R.string.Vacuum_Pattern_BC;
            default:
                return R.string.Vacuum_Pattern_AT;
        }
    }

    public void setBeepLevel(int level) {
        // The level is written unchecked; only 1 later reads back as enabled in isBeepEnabled.
        statusPort.putIntValue("Beep", level);
    }

    public void setOperationMode(OperationMode mode) {
        statusPort.putStringValue("OpMode", mode.toString());
    }

    public void setCleaningMode(String mode) {
        statusPort.putStringValue("ClnMode", mode);
    }

    public void setFanSpeed(String fan) {
        Logger.info(getDeviceType(), String.format("setFan - %s", fan));
        statusPort.putStringValue("Fan", fan);
    }

    public void setTimedClean(String time) {
        statusPort.putStringValue("TimedCln", time);
    }

    // Remembers the current cleaning mode so that it can be restored later
    public void enterManualMode() {
        savedCleaningMode = statusPort.getStringValue("ClnMode");
        // "SP" is written over the mode that was just saved, so the saved value is the one in
        // place before manual mode.
        statusPort.putStringValue("ClnMode", "SP");
        statusPort.putStringValue("OpMode", OperationMode.Cleaning.toString());
    }

    public void restoreCleaningMode() {
        // Without a saved mode there is nothing to restore, so a second call does nothing.
        if (savedCleaningMode == null) {
            return;
        }
        statusPort.putStringValue("ClnMode", savedCleaningMode);
        // Clearing the field lets the next enterManualMode save a fresh mode.
        savedCleaningMode = null;
    }

    public void setManualDirection(Direction direction) {
        // For FORWARD_LEFT the map holds ManStraight "FW" and ManTurn "LF"; OFF sends "OF" for
        // both.
        Map<String, Object> data = new HashMap<>();
        data.put("ManStraight", direction.straight);
        data.put("ManTurn", direction.turn);
        manualControlPort.J(data);
    }

    public void resetFilterStatus() {
        maintenancePort.putStringValue("FilterStatus", FilterStatus.Normal.toString());
    }

    public void resetRvcCleaning() {
        maintenancePort.putIntValue("ClnRVC", 0);
    }

    public Error getError() {
        String errorValue = statusPort.getStringValue("Err");
        // NoError's value is "0", not its constant name, so it must be caught here:
        // Error.valueOf("0") would throw, while "E1" to "E6" match their constant names.
        if (errorValue == null || Error.NoError.toString().equals(errorValue)) {
            return Error.NoError;
        }
        return Error.valueOf(errorValue);
    }

    public int getBatteryCapacity() {
        return statusPort.getIntValue("BattCap");
    }

    public int getCleaningTime() {
        return statusPort.getIntValue("ClnTime");
    }

    public int getBatteryIconRes() {
        String chargingStateValue = statusPort.getStringValue("Batt");
        // A charging state takes priority, so the capacity is read only when "Batt" is not "Chrg".
        if ("Chrg".equals(chargingStateValue)) {
            return R.drawable.battery_charging;
        }

        int capacity = statusPort.getIntValue("BattCap");
        // Capacity 0 to 3 picks empty, low, normal or full; any other number, negative or larger,
        // shows the normal icon.
        switch (capacity) {
            case 0:
                return R.drawable.battery_segment_empty;

            case 1:
                return R.drawable.battery_segment_low;

            case 2:
                return R.drawable.battery_segment_normal;

            case 3:
                return R.drawable.battery_segment_full;

            default:
                return R.drawable.battery_segment_normal;
        }
    }

    public String getBatteryState() {
        return statusPort.getStringValue("Batt");
    }

    @Override
    public void startSubscriptions() {
        super.startSubscriptions();

        // The schedule callbacks forwarded by scheduleListener are wired up on every start.
        schedulePort.k0(scheduleListener);

        // The first start creates the Handler on the calling thread's Looper and posts at once;
        // later starts post only when no message 1 is pending, so only one refresh chain runs.
        if (refreshHandler == null) {
            refreshHandler = new RefreshHandler();
            refreshHandler.sendEmptyMessage(1);
        } else if (!refreshHandler.hasMessages(1)) {
            refreshHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void stopSubscriptions() {
        super.stopSubscriptions();

        schedulePort.Z();
        // Removing message 1 ends the loop, since handleMessage is the only place that posts it
        // again; the null check covers a stop before any start.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(1);
        }
    }

    @Override
    public void onPortUpdated(g.h.a.a.a.c<?> port) {
        Logger.debug(getDeviceType(), String.format("DEBUG---Philips - PortUpdate(%s)", port.getClass().getSimpleName()));
    }

    public void setStatusValues(HashMap<String, Object> statusValues) {
        statusPort.J(statusValues);
    }

    public void activateSchedule(int scheduleNumber) {
        schedulePort.d0(scheduleNumber);
    }

    public void resetSchedule() {
        schedulePort.e0();
    }

    public void addSchedule(ScheduleListPortInfo schedule) {
        // A newly added schedule is always sent as enabled, whatever its own flag says.
        schedulePort.Y(statusPort.k(), statusPort.l(), schedule.getName(), schedule.getScheduleTime(), schedule.getDays(), true, schedule.getCommand());
    }

    public void deleteSchedule(int index) {
        schedulePort.b0(index);
    }

    public void updateSchedule(ScheduleListPortInfo schedule) {
        // Unlike addSchedule, this keeps the schedule's own number and enabled flag.
        schedulePort.l0(schedule.getScheduleNumber(), statusPort.k(), statusPort.l(), schedule.getName(), schedule.getScheduleTime(), schedule.getDays(), schedule.isEnabled(), schedule.getCommand());
    }

    public void addListener(g_2 listener) {
        if (listener == null) {
            return;
        }
        // contains uses equals, so an equal listener is not added twice.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(g_2 listener) {
        if (listener == null) {
            return;
        }
        // Removes the first equal listener; removing one that is absent changes nothing.
        listeners.remove(listener);
    }

    /**
     * Each status pairs the device string, which equals the constant name, with a description
     * string resource and a display color.
     */
    public enum FilterStatus {
        Normal("Normal", R.string.Vacuum_FilterNormal, 0xff0088c3),
        Remind("Remind", R.string.Vacuum_FilterRemind, 0xffa91d83),
        Replace("Replace", R.string.Vacuum_FilterReplace, 0xffcd1f2b);

        public final String value;
        public int description;
        public int color;

        FilterStatus(String value, int description, int color) {
            this.value = value;
            this.description = description;
            this.color = color;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Constant names equal their value strings, which getOperationMode depends on through valueOf.
     */
    public enum OperationMode {
        Idle("Idle", R.string.Vacuum_OperationMode_Idle),
        Off("Off", R.string.Vacuum_OperationMode_Off),
        Err("Err", R.string.Text_Error),
        Cleaning("Cleaning", R.string.Vacuum_OperationMode_Cleaning),
        ClnManual("ClnManual", R.string.Vacuum_OperationMode_ClnManual),
        ClnPaused("ClnPaused", R.string.Vacuum_OperationMode_ClnPaused),
        DockSearch("DockSearch", R.string.Vacuum_OperationMode_DockSearch),
        Docking("Docking", R.string.Vacuum_OperationMode_Docking),
        Docked("Docked", R.string.Vacuum_OperationMode_Docked),
        DockFailed("DockFailed", R.string.Vacuum_OperationMode_DockFailed),
        Adapter("Adapter", R.string.Vacuum_OperationMode_Adapter),
        Manual("Manual", R.string.Vacuum_OperationMode_Manual);

        public final String value;
        public int description;

        OperationMode(String value) {
            this.value = value;
        }

        OperationMode(String value, int description) {
            this.value = value;
            this.description = description;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Each error pairs the device code with a title and a description string resource.
     */
    public enum Error {
        NoError("0", R.string.Vacuum_Error_No, R.string.Vacuum_Error_No),
        E1("E1", R.string.Vacuum_Error_E1, R.string.Vacuum_Error_E1Desc),
        E2("E2", R.string.Vacuum_Error_E2, R.string.Vacuum_Error_E2Desc),
        E3("E3", R.string.Vacuum_Error_E3, R.string.Vacuum_Error_E3Desc),
        E4("E4", R.string.Vacuum_Error_E4, R.string.Vacuum_Error_E4Desc),
        E5("E5", R.string.Vacuum_Error_E5, R.string.Vacuum_Error_E5Desc),
        E6("E6", R.string.Vacuum_Error_E6, R.string.Vacuum_Error_E6Desc);

        public final String value;
        public int title;
        public int description;

        Error(String value) {
            this.value = value;
        }

        @Override
        public String toString() {
            return value;
        }

        Error(String value, int title, int description) {
            this.value = value;
            this.title = title;
            this.description = description;
        }
    }

    /**
     * Each direction is a pair of codes, one for straight motion and one for turning, with "OF"
     * meaning none on that axis.
     */
    public enum Direction {
        FORWARD("FW", "OF"),
        BACKWARD("BW", "OF"),
        LEFT("OF", "LF"),
        RIGHT("OF", "RT"),
        FORWARD_RIGHT("FW", "RT"),
        FORWARD_LEFT("FW", "LF"),
        BACKWARD_RIGHT("BW", "RT"),
        BACKWARD_LEFT("BW", "LF"),
        OFF("OF", "OF");

        public final String straight;
        public final String turn;

        Direction(String straightValue, String turnValue) {
            this.straight = straightValue;
            this.turn = turnValue;
        }
    }

    // Reloads the status, schedule and maintenance ports every 10 seconds
    public class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            statusPort.L();
            schedulePort.L();
            maintenancePort.L();
            // Reposting message 1 keeps the loop going; startSubscriptions checks for this what
            // value and stopSubscriptions removes it.
            refreshHandler.sendEmptyMessageDelayed(1, 10000L);
        }
    }

    // Forwards schedule callbacks to all registered listeners
    public class ScheduleListener implements g_2 {

        @Override
        public void a(List<ScheduleListPortInfo> schedules) {
            // The loop uses the ArrayList iterator, so a listener that adds or removes listeners
            // during the callback causes a ConcurrentModificationException.
            for (g_2 listener : listeners) {
                listener.a(schedules);
            }
        }

        @Override
        public void b(ScheduleListPortInfo schedule) {
            for (g_2 listener : listeners) {
                listener.b(schedule);
            }
        }

        @Override
        public void c(int scheduleNumber) {
            for (g_2 listener : listeners) {
                listener.c(scheduleNumber);
            }
        }
    }

    @Override
    public void loadUserInfo() {
        if (userInfoPort.m() == null) {
            userInfoPort.L();
        }
    }

    @Override
    public void addUserId(String userId) {
        UserInfoProperties userInfoProperties = userInfoPort.m();
        // Null or empty ids are ignored, and nothing happens until the user info port holds
        // properties.
        if (TextUtils.isEmpty(userId) || userInfoProperties == null) {
            return;
        }
        // This is the properties' own list, so the id is added to it directly before the whole
        // list is sent.
        ArrayList<String> ids = userInfoProperties.userIds;
        if (!ids.contains(userId)) {
            ids.add(userId);
            saveUserIds(ids);
        }
    }

    @Override
    public void removeUserId(String userId) {
        UserInfoProperties userInfoProperties = userInfoPort.m();
        if (TextUtils.isEmpty(userId) || userInfoProperties == null) {
            return;
        }
        ArrayList<String> ids = userInfoProperties.userIds;
        // Only the first matching id is removed, and the port is written only when something was
        // removed.
        if (ids.remove(userId)) {
            saveUserIds(ids);
        }
    }

    public final void saveUserIds(ArrayList<String> ids) {
        // The list is copied into a String array under "userids"; an empty list sends a
        // zero-length array.
        String[] array = new String[ids.size()];
        for (int i = 0; i < array.length; i++) {
            array[i] = ids.get(i);
        }

        HashMap<String, Object> data = new HashMap<>();
        data.put("userids", array);
        userInfoPort.J(data);
    }
}
