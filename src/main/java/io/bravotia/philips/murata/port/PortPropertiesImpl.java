/*
 * Untyped property store shared by most ports. A HashMap is filled from parsed JSON or from local
 * writes and read back through typed getters. These convert loosely and fall back to false, 0 or
 * null instead of throwing.
 */
package io.bravotia.philips.murata.port;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger;

public class PortPropertiesImpl extends PortProperties {

    private HashMap<String, Object> map;

    public PortPropertiesImpl() {
        this.map = new HashMap();
    }

    public void putProperties(String key, Object value) {
        this.map.put(key, value);
    }

    public void putProperties(Map<String, Object> bundle) {
        this.map.putAll(bundle);
    }

    /**
     * Only a Boolean or a String is read; any other type, such as Integer 1, gives false. Parsing
     * ignores case, so "TRUE" gives true.
     */
    public boolean getBooleanProperty(String key) {
        if (map != null && !map.isEmpty()) {
            Object objectValue = this.map.get(key);
            if (objectValue == null) return false;
            if (objectValue instanceof Boolean) {
                return (boolean) objectValue;
            }

            if (objectValue instanceof String) {
                return Boolean.parseBoolean(objectValue.toString());
            }
        }
        return false;
    }

    public int getIntProperty(String key) {
        if (map != null && !map.isEmpty()) {
            Object objectValue = this.map.get(key);
            if (objectValue == null) return 0;

            if (objectValue instanceof Integer) {
                return (int) objectValue;
            }

            // Other numbers are truncated, e.g. a Double 2.7 yields 2.
            if (objectValue instanceof Number) {
                return ((Number) objectValue).intValue();
            }

            if (objectValue instanceof String) {
                try {
                    // "42" yields 42, while "4.2" or "abc" throws, is logged and yields 0.
                    return Integer.parseInt(objectValue.toString());
                } catch (Exception e) {
                    Logger.error("PortPropertiesImpl", "The parse of PortProperties failed", e);
                    return 0;
                }
            }
        }
        return 0;
    }

    /**
     * Returns the live map, so changes made through it affect later reads.
     */
    public HashMap<String, Object> getProperties() {
        return this.map;
    }

    public String getStringProperty(String key) {
        if (map != null && !map.isEmpty()) {
            Object objectValue = this.map.get(key);
            if (objectValue == null) return null;
            // String.valueOf turns any stored value into text, so a JSON null reads as "null" and
            // a number 3 reads as "3".
            return String.valueOf(objectValue);
        }
        return null;
    }

    public boolean hasCommand(String key) {
        if (map != null && !map.isEmpty()) {
            return this.map.containsKey(key);
        }

        return false;
    }


    @Override
    public boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override
    public void parseProperties(JSONObject data) throws JSONException {
        if (data != null) {
            Iterator<String> iterator = data.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, data.get(key));
            }
        }
    }
}
