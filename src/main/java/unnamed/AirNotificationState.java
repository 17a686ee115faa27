/*
 * Holds one appliance's notification switches as immutable flags decoded from the cloud's JSON.
 * The JSON constructor reads the main switch from "switch_value" and each group flag from the
 * nested "groups" object, then hands everything to the field constructor. The raw "groups" object
 * is kept as well, so group keys without a field of their own can still be read.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The notification switches of one appliance as the cloud stores them: the main switch
 * ("switch_value" "on"/"off") and one flag per notification group.
 */
public final class AirNotificationState {
    /**
     * When built from JSON, true only if "switch_value" is exactly "on"; "off", any other text or
     * a missing key all give false.
     */
    public final boolean main;
    public final boolean health;
    public final boolean humidity;
    public final boolean water;
    public final boolean reading;
    public final boolean ai;
    public final boolean error;
    public final JSONObject groups;

    public AirNotificationState(boolean main, boolean health, boolean humidity, boolean water,
                                boolean reading, boolean ai, boolean error, JSONObject groups) {
        this.main = main;
        this.health = health;
        this.humidity = humidity;
        this.water = water;
        this.reading = reading;
        this.ai = ai;
        this.error = error;
        this.groups = groups;
    }

    /**
     * Without a "groups" object every group flag is false and the groups field is null; a null
     * data argument throws NullPointerException at the first optString call.
     */
    public AirNotificationState(JSONObject data) {
        this("on".equals(data.optString("switch_value")),
                group(data, "device_health"),
                group(data, "humidity"),
                group(data, "water_refill"),
                group(data, "air_quality"),
                group(data, "ai_notice"),
                group(data, "device_error"),
                data.optJSONObject("groups"));
    }

    /**
     * Fetches "groups" again for each of the six flags; an absent group key reads as false through
     * optBoolean.
     */
    private static boolean group(JSONObject data, String key) {
        JSONObject groups = data.optJSONObject("groups");
        return groups != null && groups.optBoolean(key);
    }
}
