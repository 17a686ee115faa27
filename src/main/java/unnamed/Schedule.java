/*
 * Maps a cloud timer record to and from the shared schedule fields. The JSON constructor reads
 * every field with defaults, and toJson writes them back with hour and minute as text. copy goes
 * through toJson and the JSON constructor, then copies the fields the JSON does not carry.
 * compareTo orders by minutes since midnight only, so two schedules at the same time on different
 * days compare equal.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.TimeZone;

/**
 * A schedule kept by the MXCHIP cloud (platform "PMC"). Its JSON is the cloud's timer record:
 * id, device_id, enduser_id, name, enabled, hour and minute (as text), day_of_week ("*" or day
 * indexes), tz_area and commands (the parameters). Schedules sort by time of day.
 */
public class Schedule extends ScheduleItem implements Comparable<Schedule> {
    public String deviceId;
    public String timeZone;

    public Schedule(String deviceId) {
        this.deviceId = deviceId;
        // The phone's current zone ID is what goes out as tz_area.
        this.timeZone = TimeZone.getDefault().getID();
    }

    public Schedule(JSONObject json) {
        this.id = json.optString("id", null);
        this.deviceId = json.optString("device_id", null);
        this.userId = json.optString("enduser_id", null);
        this.flag = json.optString("name", null);
        // A record without enabled counts as on, as in the base class.
        this.enabled = json.optInt("enabled", 1);
        // optInt also parses text, so the "7" that toJson writes reads back as 7; a missing or
        // unparsable value gives 0.
        this.hour = json.optInt("hour");
        this.minute = json.optInt("minute");
        this.days = json.optString("day_of_week", "");
        this.timeZone = json.optString("tz_area", TimeZone.getDefault().getID());
        JSONObject commands = json.optJSONObject("commands");
        if (commands != null) {
            Iterator<String> keys = commands.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Commands keep the types the JSON held, so numbers stay numbers; the base class's
                // checks compare their text.
                params.put(key, commands.opt(key));
            }
        }
    }

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("device_id", deviceId);
            // enduser_id and name are left out when unset.
            if (userId != null) {
                json.put("enduser_id", userId);
            }
            if (flag != null) {
                json.put("name", flag);
            }
            json.put("enabled", enabled);
            json.put("hour", String.valueOf(hour));
            json.put("minute", String.valueOf(minute));
            json.put("day_of_week", days);
            json.put("tz_area", timeZone);
            json.put("commands", new JSONObject(params));
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public ScheduleItem copy() {
        JSONObject json = toJson();
        Schedule copy = new Schedule(json);
        // toJson writes no id, and the list fields are not in the JSON, so these are copied by
        // hand; params arrive through the round trip in a new map.
        copy.id = id;
        copy.type = type;
        copy.scenarioId = scenarioId;
        copy.commandType = commandType;
        copy.iconResId = iconResId;
        copy.nameResId = nameResId;
        return copy;
    }

    @Override
    public int compareTo(Schedule other) {
        // Example: 7:30 is 450 and 18:05 is 1085, so 7:30 sorts first.
        return Integer.compare(hour * 60 + minute, other.hour * 60 + other.minute);
    }
}
