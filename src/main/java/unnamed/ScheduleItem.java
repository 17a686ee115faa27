/*
 * Holds the fields shared by the cloud and task schedules and answers questions about them;
 * subclasses supply toJson and copy. Power, mode, speed and other values are looked up in params
 * under each platform's keys, so the same checks work whichever platform filled the map. Day
 * checks accept all three days formats, and isConflicting builds on isDayEnabled to compare two
 * items. params is a LinkedHashMap, so parameters keep the order they were set in.
 */
package unnamed;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One timed command of an appliance: the time, the days it repeats on, whether it is switched on,
 * and the command parameters (key to value) sent to the appliance at that time.
 *
 * days is either a comma-separated list of day indexes (0 = Sunday .. 6 = Saturday, PMC and PDA),
 * "*" for every day, or a seven-character 0/1 mask starting with Sunday (other platforms).
 * type is the list row type: 5 for a plain schedule, 6 for a scenario (a smart schedule, whose
 * kind is scenarioId, 1 to 8). commandType says what the command is once an icon was chosen for
 * it: 1 a fan speed, 2 a primary mode, 3 a secondary mode.
 */
public abstract class ScheduleItem {
    public String id;
    public String userId;
    public String flag;
    /**
     * Empty days means no day, not every day.
     */
    public String days = "";
    public int hour;
    public int minute;
    /**
     * 1 means on; isEnabled treats any other value as off.
     */
    public int enabled = 1;
    public int type = 5;
    public int scenarioId;
    public int commandType;
    public int iconResId;
    public int nameResId;
    /**
     * Final, so copies fill their own map instead of replacing this one.
     */
    public final Map<String, Object> params = new LinkedHashMap<>();

    public ScheduleItem() {
    }

    public ScheduleItem(String id) {
        this.id = id;
    }

    public abstract JSONObject toJson();

    public abstract ScheduleItem copy();

    public int getViewType() {
        return type;
    }

    public boolean isEnabled() {
        return enabled == 1;
    }

    public boolean isScenario() {
        return type == 6;
    }

    public boolean isSmartScheduler() {
        return isScenario();
    }

    public int getScenarioType() {
        return scenarioId;
    }

    public void setParam(String key, Object value) {
        params.put(key, value);
    }

    public void clear() {
        params.clear();
    }

    /** Power off under any platform's power key: D03102 0, D03-02 OFF, pwr 0, or Tuya dp 1 false. */
    public boolean isPowerOff() {
        // Each check compares text, so a stored 0 and "0" both match; for example, pwr stored as
        // the number 0 still counts as off.
        return isValue("D03102", 0) || isValue("D03-02", "OFF") || isValue("pwr", "0") || isValue("1", false);
    }

    public boolean isDisabled() {
        return isPowerOff();
    }

    public boolean isActive() {
        // A schedule that turns the appliance off is never active, even when switched on.
        return isEnabled() && !isPowerOff();
    }

    public boolean isPresetCommand() {
        return commandType == 2 || commandType == 3;
    }

    public boolean isSettingCommand() {
        return commandType == 1;
    }

    public int getColorLevel() {
        return commandType;
    }

    public int getMode() {
        return commandType;
    }

    /** The function (D0310A) as a number, or -1 when none is set. */
    public int getModeCode() {
        // Example: D0310A stored as "3" gives 3, and stored as "x" gives -1.
        return intParam("D0310A", -1);
    }

    /** The mode or fan speed value, under the first speed key present; null when none is set. */
    public Object getFunctionValue() {
        // The key order decides which value wins when several are present: D0310C comes before
        // D0310D and om.
        for (String key : new String[]{"D0310C", "D0310D", "D03-12", "D03-13", "om"}) {
            if (params.containsKey(key)) {
                return params.get(key);
            }
        }
        return null;
    }

    public Integer getTemperature() {
        // A value that is present but unreadable gives -1; a missing one gives null.
        return params.containsKey("D0310E") ? intParam("D0310E", -1) : null;
    }

    public Object getHumidityCode() {
        return params.get("D03128");
    }

    public int getLightCode() {
        return intParam("D03135", -1);
    }

    public boolean hasGearMode() {
        return params.containsKey("om");
    }

    public int getGearMode() {
        return intParam("om", -1);
    }

    public boolean hasWorkMode() {
        return getWorkMode() != null;
    }

    /** The mode or speed under "mode", or under an MXCHIP kind's mode and speed keys; null when none is set. */
    public Object getWorkMode() {
        // Unlike getFunctionValue, "mode" is checked first, and D0310D and om are not checked.
        for (String key : new String[]{"mode", "D0310C", "D03-12", "D03-13"}) {
            if (params.containsKey(key)) {
                return params.get(key);
            }
        }
        return null;
    }

    public boolean isEveryDay() {
        if ("*".equals(days)) {
            return true;
        }
        // Any other format counts as every day only when all seven days are on, for example
        // "1111111" or "0,1,2,3,4,5,6".
        for (int day = 0; day < 7; day++) {
            if (!isDayEnabled(day)) {
                return false;
            }
        }
        return true;
    }

    public boolean isOnDay(int day) {
        return isDayEnabled(day);
    }

    public boolean isDayEnabled(int day) {
        if (days == null || days.isEmpty()) {
            return false;
        }
        if ("*".equals(days)) {
            return true;
        }
        // A seven-character 0/1 string is read as a mask, and the day must then be 0 to 6 or
        // charAt throws. Example: "0111110" has day 1 on and day 0 off.
        if (days.length() == 7 && days.indexOf(',') < 0 && days.matches("[01]+")) {
            return days.charAt(day) == '1';
        }
        // Otherwise days is a comma list with spaces ignored around indexes, so "1, 3" enables
        // days 1 and 3.
        for (String part : days.split(",")) {
            if (part.trim().equals(String.valueOf(day))) {
                return true;
            }
        }
        return false;
    }

    /** Same time on at least one shared day. */
    public boolean isConflicting(ScheduleItem other) {
        // Different times never conflict, whatever the days.
        if (other == null || other.hour != hour || other.minute != minute) {
            return false;
        }
        for (int day = 0; day < 7; day++) {
            // Example: 7:30 on "1,3" and 7:30 on "0111110" share day 1, so they conflict.
            if (isDayEnabled(day) && other.isDayEnabled(day)) {
                return true;
            }
        }
        return false;
    }

    private boolean isValue(String key, Object value) {
        Object current = params.get(key);
        // A missing key never matches, even when compared against null.
        return current != null && String.valueOf(current).equals(String.valueOf(value));
    }

    private int intParam(String key, int fallback) {
        Object value = params.get(key);
        if (value instanceof Number) {
            // Doubles are truncated, so 2.9 gives 2.
            return ((Number) value).intValue();
        }
        if (value != null) {
            try {
                // Text such as "2" is parsed; "2.5" fails and gives the fallback.
                return Integer.parseInt(String.valueOf(value));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
        return fallback;
    }
}
