/*
 * Keeps port properties in a loose key-to-value map, filled from JSON objects or direct puts, and
 * reads them back through lenient typed getters. Each getter returns false, 0 or null when the map
 * is empty, the key is absent or the value has an unusable type, so a lookup never throws. Later
 * puts or parses overwrite earlier values under the same key.
 */
package io.bravotia.philips.port;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PortPropertiesImpl extends PortProperties {

    private HashMap<String, Object> map;

    public PortPropertiesImpl() {
        map = new HashMap<>();
    }

    public boolean getBooleanProperty(String key) {
        if (map == null || map.isEmpty()) {
            return false;
        }
        Object value = map.get(key);
        if (value == null) {
            return false;
        } else if (value instanceof Boolean) {
            return (boolean) value;
        } else if (value instanceof String) {
            // Only a string equal to "true", ignoring case, yields true; any other text yields
            // false.
            return Boolean.parseBoolean(value.toString());
        }
        return false;
    }

    public int getIntProperty(String key) {
        if (map == null || map.isEmpty()) {
            return 0;
        }
        Object value = map.get(key);
        if (value == null) {
            return 0;
        } else if (value instanceof Integer) {
            return (int) value;
        } else if (value instanceof Number) {
            // Other numbers are truncated, so 2.9 becomes 2.
            return ((Number) value).intValue();
        } else if (value instanceof String) {
            try {
                // "12" parses to 12; text such as "abc" prints a stack trace and falls back to 0.
                return Integer.parseInt(value.toString());
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
        }
        return 0;
    }

    public String getStringProperty(String key) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Object value = map.get(key);
        if (value == null) {
            return null;
        } else {
            // Non-string values are rendered as text, so 5 becomes "5".
            return String.valueOf(value);
        }
    }

    public boolean hasCommand(String key) {
        if (map == null || map.isEmpty()) {
            return false;
        }
        return map.containsKey(key);
    }

    @Override
    public boolean isEmpty() {
        return map.isEmpty();
    }

    @Override
    public void parseProperties(JSONObject obj) throws JSONException {
        if (obj == null) {
            return;
        }
        Iterator<String> iterator = obj.keys();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // A JSON null is stored as JSONObject.NULL, which is non-null, so getStringProperty
            // returns "null" for it.
            map.put(key, obj.get(key));
        }
    }

    public void putProperties(String key, Object value) {
        map.put(key, value);
    }

    public void putProperties(Map<String, Object> map) {
        this.map.putAll(map);
    }

}
