/*
 * Models a robot vacuum over five device ports. Commands become property writes on the robot,
 * local, maintenance, user-info or schedule port, and getters read the values those ports
 * currently hold, turning raw codes into enums and resource IDs. startSubscriptions attaches a
 * relay that fans schedule callbacks out to registered listeners, and it starts a main-thread loop
 * that reloads the robot, schedule and maintenance ports every 10 seconds. stopSubscriptions
 * detaches the relay and cancels the pending reload. Subclasses supply model-specific option
 * lists, map support and a layout.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class RvcAppliance extends Device2 {
    /**
     * Null until the first startSubscriptions call, then kept and reused across later stop and
     * start cycles.
     */
    public ReloadHandler reloadHandler;
    /**
     * Clean mode that was active before startSpotClean; null when nothing is waiting to be
     * restored.
     */
    public String savedCleanMode;
    public ScheduleListenerRelay scheduleListener;
    /**
     * Holds each listener at most once, because addScheduleListener skips duplicates and nulls.
     */
    public ArrayList<SchedulePortListener> scheduleListeners;
    public UserInfoPort userInfoPort;
    public RobotPort robotPort;
    public LocalPort localPort;
    public MaintenancePort maintenancePort;
    public ScheduleListPort schedulePort;
    public final int MSG_RELOAD = 1;
    /**
     * Milliseconds from the end of one reload round to the next.
     */
    public final int RELOAD_DELAY_MS = 10000;

    /**
     * Manual drive commands, each pairing a straight code with a turn code. setManualDirection
     * writes both together to the local port, so FORWARD_LEFT sends FW and LF in one update and
     * OFF sends OF for both.
     */
    public enum ManualDirection {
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

        ManualDirection(String straight, String turn) {
            this.straight = straight;
            this.turn = turn;
        }
    }

    // Polls the robot, schedule and maintenance ports every 10 seconds
    public class ReloadHandler extends Handler {
        public ReloadHandler() {
            // Bound to the main looper, so reload rounds run on the main thread whichever thread
            // started the subscriptions.
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            RvcAppliance.this.robotPort.reloadProperties();
            RvcAppliance.this.schedulePort.reloadProperties();
            RvcAppliance.this.maintenancePort.reloadProperties();
            // Reschedules itself, so polling goes on until stopSubscriptions removes the pending message.
            RvcAppliance.this.reloadHandler.sendEmptyMessageDelayed(MSG_RELOAD, (long) RELOAD_DELAY_MS);
        }
    }

    /**
     * Error codes read from the robot's Err property, with toString giving the raw code. getError
     * looks constants up by name, which works because each name equals its code except NoError,
     * whose code 0 is checked separately. title and description hold string resource IDs.
     */
    public enum ErrorCode {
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

        ErrorCode(String value) {
            this.value = value;
        }

        ErrorCode(String value, int title, int description) {
            this.value = value;
            this.title = title;
            this.description = description;
        }

        @Override
        public String toString() {
            return this.value;
        }
    }

    /**
     * Filter states read from the maintenance port. Each name equals its value, so valueOf can
     * parse the property. color holds a packed ARGB int.
     */
    public enum FilterStatus {
        Normal("Normal", R.string.Vacuum_FilterNormal, -16742205),
        Remind("Remind", R.string.Vacuum_FilterRemind, -5694077),
        Replace("Replace", R.string.Vacuum_FilterReplace, -3334357);
        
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
            return this.value;
        }
    }

    /**
     * States of the robot's OpMode property. Every constant's name equals its value, so
     * getOperationMode parses with valueOf and setOperationMode writes toString.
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
            return this.value;
        }
    }

    // Forwards schedule port callbacks to every registered listener
    public class ScheduleListenerRelay implements SchedulePortListener {
        public ScheduleListenerRelay() {
        }

        @Override
        public void onError(int error) {
            // Walks the shared listener list in registration order; onSchedulesReceived and
            // onScheduleReceived below do the same.
            Iterator it = RvcAppliance.this.scheduleListeners.iterator();
            while (it.hasNext()) {
                SchedulePortListener listener = (SchedulePortListener) it.next();
                listener.onError(error);
            }
        }

        @Override
        public void onSchedulesReceived(List<ScheduleListPortInfo> schedules) {
            Iterator it = RvcAppliance.this.scheduleListeners.iterator();
            while (it.hasNext()) {
                SchedulePortListener listener = (SchedulePortListener) it.next();
                listener.onSchedulesReceived(schedules);
            }
        }

        @Override
        public void onScheduleReceived(ScheduleListPortInfo schedule) {
            Iterator it = RvcAppliance.this.scheduleListeners.iterator();
            while (it.hasNext()) {
                SchedulePortListener listener = (SchedulePortListener) it.next();
                listener.onScheduleReceived(schedule);
            }
        }
    }

    /**
     * Subclasses supply per-model option arrays for clean mode, fan speed, operation mode and
     * timed clean.
     */
    public abstract int[] getCleanModeOptions();

    public abstract int[] getFanSpeedOptions();

    public abstract int[] getOperationModeOptions();

    public abstract int[] getTimedCleanOptions();

    public abstract boolean isMapSupported();

    public RvcAppliance(NetworkNode networkNode, ConnectionContext context, DeviceInfo3 deviceStatus) {
        super(networkNode, context, deviceStatus);
        this.scheduleListeners = new ArrayList();
        // deviceType is the model ID up to the first slash, so "ABC/12" gives "ABC". An ID without
        // a slash is used whole, and a null ID leaves deviceType untouched.
        String modelId = networkNode.getModelId();
        if (modelId != null) {
            int index = modelId.indexOf("/");
            if (index > -1) {
                this.deviceType = modelId.substring(0, index);
            } else {
                this.deviceType = modelId;
            }
        }
        this.userInfoPort = new UserInfoPort(context);
        this.robotPort = new RobotPort(context);
        this.localPort = new LocalPort(context);
        this.maintenancePort = new MaintenancePort(context);
        this.schedulePort = new ScheduleListPort(context);
        addPort(this.userInfoPort);
        addPort(this.robotPort);
        addPort(this.localPort);
        addPort(this.maintenancePort);
        addPort(this.schedulePort);
        // Created here but attached to the schedule port only in startSubscriptions.
        this.scheduleListener = new ScheduleListenerRelay();
    }

    @Override
    public void startSubscriptions() {
        super.startSubscriptions();
        // The relay is reattached on every start. Listeners in scheduleListeners survive a stop
        // and start because only the relay is detached.
        this.schedulePort.setSchedulePortListener(this.scheduleListener);
        // Sends a reload only when none is pending, so repeated startSubscriptions calls never start a second
        // polling loop.
        if (this.reloadHandler != null) {
            if (!this.reloadHandler.hasMessages(MSG_RELOAD)) {
                this.reloadHandler.sendEmptyMessage(MSG_RELOAD);
            }
        } else {
            this.reloadHandler = new ReloadHandler();
            // The first message has no delay, so the first reload round runs as soon as the main
            // thread reaches it.
            this.reloadHandler.sendEmptyMessage(MSG_RELOAD);
        }
    }

    @Override
    public void stopSubscriptions() {
        super.stopSubscriptions();
        // Detaching stops schedule callbacks, but registered listeners stay in scheduleListeners
        // for the next start.
        this.schedulePort.clearSchedulePortListener();
        if (this.reloadHandler != null) {
            // Removing the pending message ends the loop, since each round reposts only after it
            // has run.
            this.reloadHandler.removeMessages(MSG_RELOAD);
        }
    }

    public boolean isPortReady() {
        // Ready only once the robot port holds a properties object.
        return this.robotPort.getPortProperties() != null;
    }

    public int getTypeId() {
        return 0;
    }

    @Override
    public String getDeviceType() {
        return "RobotVacuumCleaner";
    }

    @Override
    public void onPortUpdated(DICommPort port) {
        // Only logs the updated port's class name; the getters read port values directly, so no
        // cached state is refreshed here.
        Logger.d(getLogTag(), String.format("DEBUG---Philips - PortUpdate(%s)", new Object[]{port.getClass().getSimpleName()}));
    }

    public void setOperationMode(OperationMode mode) {
        this.robotPort.putProperties("OpMode", mode.toString());
    }

    public void setCleanMode(String mode) {
        this.robotPort.putProperties("ClnMode", mode);
    }

    public void setTimedClean(String minutes) {
        this.robotPort.putProperties("TimedCln", minutes);
    }

    public void startSpotClean() {
        // Saves the current mode so restoreCleanMode can write it back after the spot clean.
        this.savedCleanMode = this.robotPort.getStringProperty("ClnMode");
        this.robotPort.putProperties("ClnMode", "SP");
        this.robotPort.putProperties("OpMode", OperationMode.Cleaning.toString());
    }

    public void setFanSpeed(String speed) {
        Logger.info(getLogTag(), String.format("setFan - %s", new Object[]{speed}));
        this.robotPort.putProperties("Fan", speed);
    }

    public void setProperties(HashMap<String, Object> values) {
        // Sends every entry to the robot port in one write, unlike the single-key setters.
        this.robotPort.putProperties((Map) values);
    }

    public void updateSchedule(ScheduleListPortInfo info) {
        // The schedule keeps its number and is sent with the robot port's name and product ID, the
        // same pair that addSchedule sends.
        this.schedulePort.updateSchedule(info.getScheduleNumber(), this.robotPort.getDICommPortName(), this.robotPort.getDICommProductId(), info.getName(), info.getScheduleTime(), info.getDays(), info.isEnabled(), info.getCommand());
    }

    public void setBeep(int val) {
        this.robotPort.putProperties("Beep", val);
    }

    public void setManualDirection(ManualDirection direction) {
        // Both axes go in one map, so the local port gets straight and turn in a single write.
        Map<String, Object> data = new HashMap();
        data.put("ManStraight", direction.straight);
        data.put("ManTurn", direction.turn);
        this.localPort.putProperties((Map) data);
    }

    public void requestSchedules() {
        this.schedulePort.getSchedules();
    }

    public void requestScheduleDetails(int scheduleNumber) {
        this.schedulePort.getScheduleDetails(scheduleNumber);
    }

    public void addSchedule(ScheduleListPortInfo info) {
        // New schedules are always sent enabled and without a number; info's own enabled flag is
        // not read here.
        this.schedulePort.addSchedule(this.robotPort.getDICommPortName(), this.robotPort.getDICommProductId(), info.getName(), info.getScheduleTime(), info.getDays(), true, info.getCommand());
    }

    public void removeSchedule(int scheduleNumber) {
        this.schedulePort.deleteSchedule(scheduleNumber);
    }

    public void addScheduleListener(SchedulePortListener listener) {
        // Null and already-registered listeners are ignored, so the relay calls each listener once
        // per event.
        if (listener != null && !this.scheduleListeners.contains(listener)) {
            this.scheduleListeners.add(listener);
        }
    }

    public void removeScheduleListener(SchedulePortListener listener) {
        if (listener != null) {
            this.scheduleListeners.remove(listener);
        }
    }

    public void addUserId(String userId) {
        // Nothing happens for a null or empty ID, or before user info has loaded (see
        // reloadIfNeeded). A new ID is added to the loaded list itself, and then the whole list is
        // written back.
        UserInfoProperties userInfoProperties = (UserInfoProperties) this.userInfoPort.getPortProperties();
        if (!TextUtils.isEmpty(userId) && userInfoProperties != null) {
            ArrayList<String> userids = userInfoProperties.userIds;
            if (!userids.contains(userId)) {
                userids.add(userId);
                saveUserIds(userids);
            }
        }
    }

    public void removeUserId(String userId) {
        UserInfoProperties userInfoProperties = (UserInfoProperties) this.userInfoPort.getPortProperties();
        if (!TextUtils.isEmpty(userId) && userInfoProperties != null) {
            ArrayList<String> userids = userInfoProperties.userIds;
            // Writes back only when the ID was present, so removing an unknown ID sends nothing.
            if (userids.remove(userId)) {
                saveUserIds(userids);
            }
        }
    }

    private void saveUserIds(ArrayList<String> userids) {
        // The whole list is sent as a String array under userids, not just the one change.
        String[] arr = new String[userids.size()];
        for (int i = 0; i < arr.length; i++) {
            arr[i] = (String) userids.get(i);
        }
        Map<String, Object> data = new HashMap();
        data.put("userids", arr);
        this.userInfoPort.putProperties((Map) data);
    }

    public void resetFilterStatus() {
        // Writes the exact string the Normal constant parses from, so getFilterStatus reads Normal
        // once the port reflects it.
        this.maintenancePort.putProperties("FilterStatus", "Normal");
    }

    public void resetRvcClean() {
        // Writing 0 makes isRvcEnabled report false once the port reflects it.
        this.maintenancePort.putProperties("ClnRVC", 0);
    }

    public void restoreCleanMode() {
        // Does nothing when no mode was saved. Clearing the saved mode afterwards makes a second
        // call do nothing too.
        if (this.savedCleanMode != null) {
            this.robotPort.putProperties("ClnMode", this.savedCleanMode);
            this.savedCleanMode = null;
        }
    }

    public void reloadIfNeeded() {
        // Requests user info only while none is present; addUserId and removeUserId do nothing
        // until it arrives.
        if ((UserInfoProperties) this.userInfoPort.getPortProperties() == null) {
            this.userInfoPort.reloadProperties();
        }
    }

    public String getBatteryState() {
        return this.robotPort.getStringProperty("Batt");
    }

    public int getBatteryIconRes() {
        // Charging takes priority over capacity. Otherwise BattCap 0 to 3 picks a segment icon,
        // and any other value, such as 7, shows the normal icon.
        if ("Chrg".equals(this.robotPort.getStringProperty("Batt"))) {
            return R.drawable.battery_charging;
        }
        switch (this.robotPort.getIntProperty("BattCap")) {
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

    public ErrorCode getError() {
        String error = this.robotPort.getStringProperty("Err");
        // A null code or "0" gives NoError. Any other code is looked up by constant name, so "E3"
        // gives E3, and an unknown code makes valueOf throw IllegalArgumentException.
        return (error == null || ErrorCode.NoError.toString().equals(error)) ? ErrorCode.NoError : ErrorCode.valueOf(error);
    }

    public OperationMode getOperationMode() {
        String operationMode = this.robotPort.getStringProperty("OpMode");
        // A missing OpMode reads as Idle, and an unknown string makes valueOf throw
        // IllegalArgumentException.
        return operationMode == null ? OperationMode.Idle : OperationMode.valueOf(operationMode);
    }

    public String getFanSpeed() {
        return this.robotPort.getStringProperty("Fan");
    }

    public String getCleanMode() {
        return this.robotPort.getStringProperty("ClnMode");
    }

    public int getCleanModeLabel() {
        return cleanModeLabelFor(this.robotPort.getStringProperty("ClnMode"));
    }

    public int cleanModeLabelFor(String val) {
        // Null and unknown codes fall back to the AT label.
        if ("AT".equals(val)) {
            return R.string.Vacuum_Pattern_AT;
        }
        if ("SP".equals(val)) {
            return R.string.Vacuum_Pattern_SP;
        }
        if ("WF".equals(val)) {
            return R.string.Vacuum_Pattern_WF;
        }
        if ("ZZ".equals(val)) {
            return R.string.Vacuum_Pattern_ZZ;
        }
        if ("BC".equals(val)) {
            return R.string.Vacuum_Pattern_BC;
        }
        return R.string.Vacuum_Pattern_AT;
    }

    public int getTimedCleanMinutes() {
        String timedClean = this.robotPort.getStringProperty("TimedCln");
        // The setting is compared as a string, so "45" returns 45 at once. "MX" returns 70 for a
        // model name with the first prefix below, 95 for the second, and 90 for a null or other
        // name.
        int timedCleanMinutes = 90;
        if ("60".equals(timedClean)) {
            return 60;
        }
        if ("45".equals(timedClean)) {
            return 45;
        }
        if ("30".equals(timedClean)) {
            return 30;
        }
        // "MX" and any other value: the maximum depends on the model
        String modelId = getModelName();
        if (modelId == null) {
            return timedCleanMinutes;
        }
        if (modelId.startsWith("FC8830")) {
            return 70;
        }
        if (modelId.startsWith("FC8778")) {
            return 95;
        }
        return timedCleanMinutes;
    }

    public int getCleanTime() {
        return this.robotPort.getIntProperty("ClnTime");
    }

    public String getTimedClean() {
        return this.robotPort.getStringProperty("TimedCln");
    }

    public int getTimedCleanLabel() {
        return timedCleanLabelFor(this.robotPort.getStringProperty("TimedCln"));
    }

    public int timedCleanLabelFor(String val) {
        // Anything other than 30, 45 or 60, including null, gets the maximum label, matching the
        // fallback path of getTimedCleanMinutes.
        if ("30".equals(val)) {
            return R.string.Vacuum_TimedClean_30;
        }
        if ("45".equals(val)) {
            return R.string.Vacuum_TimedClean_45;
        }
        if ("60".equals(val)) {
            return R.string.Vacuum_TimedClean_60;
        }
        return R.string.Vacuum_TimedClean_MX;
    }

    public int getBatteryCapacity() {
        return this.robotPort.getIntProperty("BattCap");
    }

    public int getMaintenanceTime() {
        return this.maintenancePort.getIntProperty("MaintTime");
    }

    public int getFilterTime() {
        return this.maintenancePort.getIntProperty("FilterTime");
    }

    public boolean isRvcEnabled() {
        // Only 1 counts as enabled.
        return this.maintenancePort.getIntProperty("ClnRVC") == 1;
    }

    public boolean isFilterSupported() {
        // Reports filter support for every model unless a subclass overrides it.
        return true;
    }

    public FilterStatus getFilterStatus() {
        String filterStatus = this.maintenancePort.getStringProperty("FilterStatus");
        // A missing status reads as Normal, and an unknown string makes valueOf throw
        // IllegalArgumentException.
        return filterStatus == null ? FilterStatus.Normal : FilterStatus.valueOf(filterStatus);
    }

    public boolean isBeepEnabled() {
        // Only 1 counts as beep on.
        return 1 == this.robotPort.getIntProperty("Beep");
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Each subclass returns its own layout resource ID.
     */
    public abstract int getLayoutResId();
}
