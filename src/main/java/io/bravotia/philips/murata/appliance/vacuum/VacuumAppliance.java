/*
 * Models a networked robot vacuum as a device with five DIComm ports, turning port properties into
 * enums and string or drawable resource ids and writing user changes back as property puts. Robot
 * state comes from statusPort, maintenance data from filterPort, user ids from userInfoPort and
 * timers from schedulePort; all of them are created and registered in the constructor.
 * startSubscriptions attaches the schedule dispatcher and starts a Handler loop that reloads the
 * status, schedule and filter ports every ten seconds, and stopSubscriptions detaches the
 * dispatcher and cancels that loop. Schedule callbacks fan out through ListenerDispatcher to each
 * listener added with addListener. Subclasses supply the clean mode and suction value and title
 * arrays.
 */
package io.bravotia.philips.murata.appliance.vacuum;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.common.ScheduleListPort;
import com.philips.cdp.dicommclient.port.common.ScheduleListPortInfo;
import com.philips.cdp.dicommclient.port.common.SchedulePortListener;

import io.bravotia.philips.murata.R;
import io.bravotia.philips.murata.port.LocalPort;
import io.bravotia.philips.murata.port.MaintenancePort;
import io.bravotia.philips.murata.port.RobotPort;
import io.bravotia.philips.murata.port.UserInfoPort;
import io.bravotia.philips.murata.port.UserInfoProperties;

import unnamed.ConnectionContext;
import unnamed.Device2;
import unnamed.DeviceInfo3;
import unnamed.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class VacuumAppliance extends Device2 {
    /**
     * Clean mode saved by startSpotCleaning and written back by restoreCleanMode; null means
     * nothing is waiting to be restored.
     */
    public String pendingCleanMode;
    public UserInfoPort userInfoPort;
    public RobotPort statusPort;
    public LocalPort manualControlPort;
    public MaintenancePort filterPort;
    public ScheduleListPort schedulePort;

    /**
     * Listeners fed by listenerDispatcher; addListener keeps out null and duplicate entries.
     */
    public ArrayList<SchedulePortListener> listeners = new ArrayList<>();

    public ListenerDispatcher listenerDispatcher;

    /**
     * Created on the first startSubscriptions call and kept afterwards, so a stop followed by a
     * start reuses the same Handler.
     */
    public RefreshHandler refreshHandler;

    public final int apiVersion = 1;

    /**
     * Delay in milliseconds between the reload passes run by RefreshHandler.
     */
    public final int refreshIntervalMs = 10000;

    public VacuumAppliance(NetworkNode networkNode, ConnectionContext deviceContext, DeviceInfo3 applianceProperties) {
        super(networkNode, deviceContext, applianceProperties);

        // The model id is cut at the first slash, so "ABC/01" gives "ABC", and a value without a
        // slash is kept whole; a null model id leaves modelId untouched.
        String applianceName = networkNode.getModelId();
        if (applianceName != null) {
            // keep only the part before the first slash
            int firstSlash = applianceName.indexOf("/");
            if (firstSlash > -1) {
                this.modelId = applianceName.substring(0, firstSlash);
            } else {
                this.modelId = applianceName;
            }
        }

        userInfoPort = new UserInfoPort(deviceContext);
        statusPort = new RobotPort(deviceContext);
        manualControlPort = new LocalPort(deviceContext);
        filterPort = new MaintenancePort(deviceContext);
        schedulePort = new ScheduleListPort(deviceContext);

        addPort(userInfoPort);
        addPort(statusPort);
        addPort(manualControlPort);
        addPort(filterPort);
        addPort(schedulePort);

        // Built once here; startSubscriptions attaches it to schedulePort.
        listenerDispatcher = new ListenerDispatcher();
    }

    public boolean supportsSchedules() {
        return true;
    }

    public boolean supportsFanSpeed() {
        return true;
    }

    public void addListener(SchedulePortListener listener) {
        if (listener == null) {
            return;
        }
        // A listener that is already registered is not added again, so each listener gets each
        // callback only once.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SchedulePortListener listener) {
        if (listener == null) {
            return;
        }
        listeners.remove(listener);
    }

    public void deleteSchedule(int scheduleNumber) {
        schedulePort.deleteSchedule(scheduleNumber);
    }

    /**
     * Returns the charging drawable whenever Batt is "Chrg", whatever the capacity; otherwise
     * BattCap 3, 2, 1 and 0 pick the full, normal, low and empty segments, and any other value,
     * such as 5 or -1, falls back to normal.
     */
    public int getBatteryIcon() {
        String isCharging = statusPort.getStringProperty("Batt");
        if ("Chrg".equals(isCharging)) {
            return R.drawable.battery_charging;
        } else {
            int batteryCapacity = statusPort.getIntProperty("BattCap");
            switch (batteryCapacity) {
                case 3:
                    return R.drawable.battery_segment_full;
                case 2:
                    return R.drawable.battery_segment_normal;
                case 1:
                    return R.drawable.battery_segment_low;
                case 0:
                    return R.drawable.battery_segment_empty;
                default:
                    return R.drawable.battery_segment_normal;
            }
        }
    }

    public Error getError() {
        String errorCode = statusPort.getStringProperty("Err");
        // NoError's device value "0" is not its constant name, so it is matched here before
        // valueOf; E1 to E6 are named after their codes, and any other code makes valueOf throw
        // IllegalArgumentException.
        if (errorCode == null || Error.NoError.value.equals(errorCode)) {
            return Error.NoError;
        } else {
            return Error.valueOf(errorCode);
        }
    }

    public void setBeep(int beepOn) {
        statusPort.putProperties("Beep", beepOn);
    }

    public void sendProperties(HashMap<String, Object> properties) {
        statusPort.putProperties(properties);
    }

    /**
     * Add a new user id.
     */
    @Override
    public void addUserId(String userId) {
        // Acts only once user info has loaded (see reloadIfNeeded); before that, or for a null or
        // empty id, the call does nothing.
        UserInfoProperties userInfo = userInfoPort.getPortProperties();
        if (!TextUtils.isEmpty(userId) && userInfo != null) {
            ArrayList<String> userIds = userInfo.userIds;
            if (!userIds.contains(userId)) {
                // The id is appended to the list held in the port properties and then the whole
                // list is sent, so the device receives the full set rather than a single addition.
                userIds.add(userId);
                saveUserIds(userIds);
            }
        }
    }

    /**
     * Remove an existing user id.
     */
    @Override
    public void removeUserId(String userId) {
        UserInfoProperties userInfo = userInfoPort.getPortProperties();
        if (!TextUtils.isEmpty(userId) && userInfo != null) {
            ArrayList<String> userIds = userInfo.userIds;
            // remove returns false when the id is absent, and in that case no update is sent.
            if (userIds.remove(userId)) {
                saveUserIds(userIds);
            }
        }
    }

    /**
     * Copies the list into a String array in the same order and sends it under "userids" as the
     * complete set; an empty list sends an empty array.
     */
    public final void saveUserIds(ArrayList<String> userIds) {
        String[] ids = new String[userIds.size()];

        for (int i = 0; i < ids.length; i++) {
            ids[i] = userIds.get(i);
        }

        HashMap<String, Object> props = new HashMap<>();
        props.put("userids", ids);

        userInfoPort.putProperties(props);
    }

    public boolean isRvcFlagSet() {
        // Only the value 1 counts as set; resetRvcFlag writes 0.
        return filterPort.getIntProperty("ClnRVC") == 1;
    }

    public FilterStatus getFilterStatus() {
        String filterStatus = filterPort.getStringProperty("FilterStatus");
        // A missing status reads as Normal; any other value must match a constant name exactly,
        // because valueOf throws IllegalArgumentException otherwise.
        if (filterStatus == null) {
            return FilterStatus.Normal;
        } else {
            return FilterStatus.valueOf(filterStatus);
        }
    }

    /**
     * Cleaning: Cleaning pattern
     */
    public String getCleanMode() {
        return statusPort.getStringProperty("ClnMode");
    }

    public int getCurrentCleanModeTitle() {
        String mode = getCleanMode();
        return getCleanModeTitle(mode);
    }

    /**
     * Maps the pattern codes AT, SP, WF, ZZ and BC to titles; null or any other code falls back to
     * the AT title.
     */
    public int getCleanModeTitle(String mode) {
        if ("AT".equals(mode)) {
            return R.string.Vacuum_Pattern_AT;
        } else if ("SP".equals(mode)) {
            return R.string.Vacuum_Pattern_SP;
        } else if ("WF".equals(mode)) {
            return R.string.Vacuum_Pattern_WF;
        } else if ("ZZ".equals(mode)) {
            return R.string.Vacuum_Pattern_ZZ;
        } else if ("BC".equals(mode)) {
            return R.string.Vacuum_Pattern_BC;
        }
        return R.string.Vacuum_Pattern_AT;
    }

    public abstract int[] getModeValues();

    public abstract int[] getModeTitles();

    /**
     * Cleaning: Time with timer
     */
    public String getTimedClean() {
        return statusPort.getStringProperty("TimedCln");
    }

    public int getCurrentTimedCleanTitle() {
        String timedClean = getTimedClean();
        return getTimedCleanTitle(timedClean);
    }

    /**
     * Only "30", "45" and "60" have their own titles; null and every other value, "MX" included,
     * get the MX title.
     */
    public int getTimedCleanTitle(String minutes) {
        if ("30".equals(minutes)) {
            return R.string.Vacuum_TimedClean_30;
        } else if ("45".equals(minutes)) {
            return R.string.Vacuum_TimedClean_45;
        } else if ("60".equals(minutes)) {
            return R.string.Vacuum_TimedClean_60;
        } else {
            return R.string.Vacuum_TimedClean_MX;
        }
    }

    /**
     * Cleaning: Operation mode
     */
    public OperationMode getOperationMode() {
        String op = statusPort.getStringProperty("OpMode");
        // A missing mode reads as Idle; reported values are looked up by constant name, which
        // equals each constant's value string.
        if (op == null) {
            return OperationMode.Idle;
        } else {
            return OperationMode.valueOf(op);
        }
    }

    public String getBattery() {
        return statusPort.getStringProperty("Batt");
    }

    public int getBatteryCapacity() {
        return statusPort.getIntProperty("BattCap");
    }

    public int getCleanTime() {
        return statusPort.getIntProperty("ClnTime");
    }

    public int getFilterTime() {
        return filterPort.getIntProperty("FilterTime");
    }

    public int getMaintenanceTime() {
        return filterPort.getIntProperty("MaintTime");
    }

    /**
     * Fan speed
     */
    public String getFan() {
        return statusPort.getStringProperty("Fan");
    }

    public abstract int[] getSuctionValues();

    public abstract int[] getSuctionTitles();

    public void setOperationMode(OperationMode mode) {
        statusPort.putProperties("OpMode", mode.value);
    }

    public void setCleanMode(String mode) {
        statusPort.putProperties("ClnMode", mode);
    }

    public void setTimedClean(String minutes) {
        statusPort.putProperties("TimedCln", minutes);
    }

    public void setFan(String fan) {
        Logger.log(getDeviceType(), String.format("setFan - %s", fan));
        statusPort.putProperties("Fan", fan);
    }

    /**
     * Both axes go out in one put so the straight and turn values change together; OFF sends "OF"
     * on both.
     */
    public void setManualDirection(Direction direction) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("ManStraight", direction.straight);
        properties.put("ManTurn", direction.turn);
        manualControlPort.putProperties(properties);
    }

    public void reloadIfNeeded() {
        // A reload is requested only while user info is still unloaded, which addUserId and
        // removeUserId need before they can act.
        if (userInfoPort.getPortProperties() == null) {
            userInfoPort.reloadProperties();
        }
    }

    public int getTimedCleanMinutes() {
        String timed = statusPort.getStringProperty("TimedCln");
        // Switching on a null string throws NullPointerException, so a null value (status not
        // loaded yet) is treated as "MX", as in getTimedCleanTitle.
        switch (timed == null ? "MX" : timed) {
            case "60":
                return 60;
            case "45":
                return 45;
            case "30":
                return 30;
            // MX and any unknown value resolve to a model-dependent duration: FC8830 models give
            // 70, FC8778 models give 95, and a null or other model name gives 90. For example,
            // "45" returns 45, while "MX" on an FC8778 returns 95.
            case "MX":
            default:
                String modelName = getModelName();
                if (modelName == null) {
                    return 90;
                } else if (modelName.startsWith("FC8830")) {
                    return 70;
                } else if (modelName.startsWith("FC8778")) {
                    return 95;
                } else {
                    return 90;
                }
        }
    }

    /**
     * Writes back the clean mode saved by startSpotCleaning once and then clears it, so a second
     * call does nothing.
     */
    public void restoreCleanMode() {
        if (pendingCleanMode == null) {
            return;
        }
        statusPort.putProperties("ClnMode", pendingCleanMode);
        pendingCleanMode = null;
    }

    public void startSpotCleaning() {
        // The current clean mode is saved before "SP" overwrites it, so restoreCleanMode can put
        // it back after the spot run.
        pendingCleanMode = statusPort.getStringProperty("ClnMode");

        statusPort.putProperties("ClnMode", "SP");
        statusPort.putProperties("OpMode", OperationMode.Cleaning.value);
    }

    public void addSchedule(ScheduleListPortInfo info) {
        // New schedules target the status port's DIComm name and product id and are always created
        // enabled, whatever the info says.
        schedulePort.addSchedule(statusPort.getDICommPortName(), statusPort.getDICommProductId(), info.getName(), info.getScheduleTime(), info.getDays(), true, info.getCommand());
    }

    public void removeScheduleAt(int index) {
        schedulePort.deleteSchedule(index);
    }

    public void clearSchedules() {
        schedulePort.getSchedules();
    }

    public void updateSchedule(ScheduleListPortInfo info) {
        // Unlike addSchedule, the update takes the schedule number and the enabled flag from the
        // given info.
        schedulePort.updateSchedule(info.getScheduleNumber(), statusPort.getDICommPortName(), statusPort.getDICommProductId(), info.getName(), info.getScheduleTime(), info.getDays(), info.isEnabled(), info.getCommand());
    }

    public void resetFilterStatus() {
        // String.valueOf calls FilterStatus.toString, which returns "Normal", the same string
        // getFilterStatus parses back.
        filterPort.putProperties("FilterStatus", String.valueOf(FilterStatus.Normal));
    }

    public void resetRvcFlag() {
        filterPort.putProperties("ClnRVC", 0);
    }

    @Override
    public void onPortUpdated(DICommPort port) {
        Logger.d(getDeviceType(), String.format("DEBUG---Philips - PortUpdate(%s)", port.getClass().getSimpleName()));
    }

    public void onDisconnect() {
    }

    @Override
    public String getDeviceType() {
        return "RobotVacuumCleaner";
    }

    public boolean isAvailable() {
        return true;
    }

    public boolean isPortReady() {
        // True once the status port has properties, which is after its first load.
        return statusPort.getPortProperties() != null;
    }

    public boolean isBeepOn() {
        // Beep counts as on only when the property is exactly 1; setBeep writes the raw int it is
        // given.
        return 1 == statusPort.getIntProperty("Beep");
    }

    @Override
    public void startSubscriptions() {
        super.startSubscriptions();

        schedulePort.setSchedulePortListener(listenerDispatcher);

        // The Handler is bound to the Looper of the thread that first calls this method. Later
        // starts reuse it and queue a message only when none is pending, so a restart does not add
        // a second loop while one is still queued.
        if (refreshHandler == null) {
            refreshHandler = new RefreshHandler();
            // fire immediately
            refreshHandler.sendEmptyMessage(1);
        } else if (!refreshHandler.hasMessages(1)) {
            refreshHandler.sendEmptyMessage(1);
        }
    }

    @Override
    public void stopSubscriptions() {
        super.stopSubscriptions();

        schedulePort.clearSchedulePortListener();

        // Removing the queued message ends the reload chain, because each pass schedules the next
        // one itself.
        if (refreshHandler != null) {
            refreshHandler.removeMessages(1);
        }
    }

    /**
     * Set on schedulePort in startSubscriptions; it relays each callback to the entries of
     * listeners in the order they were added.
     */
    public class ListenerDispatcher implements SchedulePortListener {

        @Override
        public void onSchedulesReceived(List<ScheduleListPortInfo> scheduleListPortInfo) {
            for (SchedulePortListener listener : listeners) {
                listener.onSchedulesReceived(scheduleListPortInfo);
            }
        }

        @Override
        public void onScheduleReceived(ScheduleListPortInfo scheduleListPortInfo) {
            for (SchedulePortListener listener : listeners) {
                listener.onScheduleReceived(scheduleListPortInfo);
            }
        }

        @Override
        public void onError(int error) {
            for (SchedulePortListener listener : listeners) {
                listener.onError(error);
            }
        }
    }

    public enum FilterStatus {
        /**
         * The third argument is an ARGB colour int with full alpha, used for showing the status.
         */
        Normal("Normal", R.string.Vacuum_FilterNormal, 0xFF0088C3),
        Remind("Remind", R.string.Vacuum_FilterRemind, 0xFFA91D83),
        Replace("Replace", R.string.Vacuum_FilterReplace, 0xFFCD1F2B);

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

    public enum Error {
        /**
         * Each constant holds the device code, a title string and a description string; NoError
         * uses one string for both.
         */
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

        Error(String value, int title, int description) {
            this.value = value;
            this.title = title;
            this.description = description;
        }

        @Override
        public String toString() {
            return value;
        }
    }

    /**
     * Each value string equals its constant name, which getOperationMode relies on when it looks
     * values up with valueOf.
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

    public enum Direction {
        /**
         * Each entry pairs a straight value (FW, BW or OF) with a turn value (LF, RT or OF), sent
         * as ManStraight and ManTurn.
         */
        FORWARD("FW", "OF"),
        BACKWARD("BW", "OF"),
        LEFT("OF", "LF"),
        RIGHT("OF", "RT"),
        FORWARD_RIGHT("FW", "RT"),
        FORWARD_LEFT("FW", "LF"),
        BACKWARD_RIGHT("BW", "RT"),
        BACKWARD_LEFT("BW", "LF"),
        OFF("OF", "OF"),;

        public final String straight;
        public final String turn;

        Direction(String straight, String turn) {
            this.straight = straight;
            this.turn = turn;
        }
    }

    /**
     * Each message reloads the status, schedule and filter ports and then queues the next message
     * after refreshIntervalMs, so the loop repeats every ten seconds until stopSubscriptions
     * removes the pending message. userInfoPort is not reloaded here; reloadIfNeeded covers it.
     */
    public class RefreshHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            statusPort.reloadProperties();
            schedulePort.reloadProperties();
            filterPort.reloadProperties();

            refreshHandler.sendEmptyMessageDelayed(1, refreshIntervalMs);
        }
    }
}
