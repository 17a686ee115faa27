/*
 * Holds one merged JSON object of reported properties. Reads go through org.json's opt methods, so
 * a missing key gives a default instead of throwing.
 */
package unnamed;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * The last reported properties of a local-network appliance, by key ("D03102", "mode", ...). Reports
 * are merged in, so a key keeps its value until a report changes it.
 */
public class DeviceStatus3 {
    public JSONObject data = new JSONObject();

    /** Merges a report; false when there is none. */
    public synchronized boolean updateData(JSONObject update) {
        if (update == null) {
            return false;
        }
        try {
            for (Iterator<String> keys = update.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // The merge is key by key. For example, a report {"mode":"A"} onto
                // {"mode":"M","D03102":1} gives {"mode":"A","D03102":1}.
                data.put(key, update.get(key));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Keys put before the failure stay merged, and only the false result reports the
            // failure.
            return false;
        }
        return true;
    }

    public JSONObject getData() {
        return data;
    }

    public boolean isEmpty() {
        return data.length() == 0;
    }

    public boolean hasKey(String key) {
        return data.has(key);
    }

    public Object getObject(String key) {
        return data.opt(key);
    }

    /** null when the key was never reported. */
    public String getString(String key) {
        // A key reported as JSON null also gives null. Other values come back in string form, so 3
        // becomes "3".
        return data.has(key) && !data.isNull(key) ? data.optString(key) : null;
    }

    public String get(String key) {
        return getString(key);
    }

    public String getValue(String key) {
        return getString(key);
    }

    public int getInt(String key) {
        // optInt gives 0 for a missing or non-numeric key, so 0 can't be told apart from absent.
        // Use hasKey or getIntOrDefault for that.
        return data.optInt(key);
    }

    public int getIntValue(String key) {
        return getInt(key);
    }

    public int getIntOrDefault(String key, int defaultValue) {
        return data.optInt(key, defaultValue);
    }

    public boolean getBoolean(String key) {
        return data.optBoolean(key);
    }

    public String dumpData() {
        return data.toString();
    }
}
