package standin.pda;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One purifier of the DA IoT stand-in (PdaStandIn): its cloud record (id, MAC, thing name, model,
 * name, the account's role), its shadow (power, connection, firmware, time zone) and its NCP ports.
 * A write to the Control port lands in the Status port and a write to filtWr in filtRd, as the
 * device would report the new values.
 */
public final class PdaDevice {
    public final String id;
    public final String mac;
    public final String thingName;
    public final String ctn;
    public final boolean owner;
    public volatile String friendlyName;
    public volatile boolean powerOn = true;
    public volatile boolean connected = true;
    public final String ncpFirmwareVersion = "1.2.3";
    public final String hostFirmwareVersion = "4.5.6";
    public volatile String iana = "Europe/Amsterdam";
    public volatile String posix = "CET-1CEST,M3.5.0,M10.5.0/3";
    public volatile int version;
    /** Port name to its properties; the read ports Status, Config, filtRd and devRd. */
    public final Map<String, Map<String, Object>> ports = new LinkedHashMap<>();
    /** Schedule id to the schedule as the app sent it (with its id). */
    public final Map<String, Map<String, Object>> schedules = new LinkedHashMap<>();
    public volatile boolean notificationsEnabled = true;
    public final List<String> shareCodes = new ArrayList<>();

    PdaDevice(String id, String mac, String thingName, String ctn, boolean owner, String friendlyName,
              int mode, int fanSpeed, int airQuality, int pm25) {
        this.id = id;
        this.mac = mac;
        this.thingName = thingName;
        this.ctn = ctn;
        this.owner = owner;
        this.friendlyName = friendlyName;
        Map<String, Object> status = new LinkedHashMap<>();
        status.put("D0310C", mode);
        status.put("D0312C", fanSpeed);
        status.put("D03103", 0);
        status.put("D0320F", 0);
        status.put("D03120", airQuality);
        status.put("D03221", pm25);
        status.put("D03136", 1);
        ports.put("Status", status);
        Map<String, Object> config = new LinkedHashMap<>();
        config.put("ctn", ctn);
        config.put("D03104", 0);
        ports.put("Config", config);
        Map<String, Object> filter = new LinkedHashMap<>();
        filter.put("D05207", 360);
        filter.put("D0520D", 300);
        filter.put("D05408", 2400);
        filter.put("D0540E", 2000);
        ports.put("filtRd", filter);
        Map<String, Object> devRd = new LinkedHashMap<>();
        devRd.put("D01S05", mac);
        ports.put("devRd", devRd);
    }

    /** The full shadow document, as get/accepted and update/accepted carry it. */
    synchronized Map<String, Object> shadow() {
        Map<String, Object> timezones = new LinkedHashMap<>();
        timezones.put("posix", posix);
        timezones.put("iana", iana);
        Map<String, Object> reported = new LinkedHashMap<>();
        reported.put("ncpFirmwareVersion", ncpFirmwareVersion);
        reported.put("hostFirmwareVersion", hostFirmwareVersion);
        reported.put("powerOn", powerOn);
        reported.put("productState", powerOn ? "active" : "standby");
        reported.put("connected", connected);
        reported.put("timezones", timezones);
        reported.put("locale", "en-GB");
        reported.put("fcRst", false);
        reported.put("ota", 0);
        Map<String, Object> desired = new LinkedHashMap<>();
        desired.put("powerOn", powerOn);
        Map<String, Object> state = new LinkedHashMap<>();
        state.put("reported", reported);
        state.put("desired", desired);
        Map<String, Object> document = new LinkedHashMap<>();
        document.put("state", state);
        document.put("timestamp", System.currentTimeMillis() / 1000);
        document.put("version", ++version);
        return document;
    }

    /** Applies a shadow update's desired block (power, time zones). */
    @SuppressWarnings("unchecked")
    synchronized void applyDesired(Map<String, Object> desired) {
        if (desired == null) return;
        if (desired.get("powerOn") instanceof Boolean) powerOn = (Boolean) desired.get("powerOn");
        Object zones = desired.get("timezones");
        if (zones instanceof Map) {
            Map<String, Object> map = (Map<String, Object>) zones;
            if (map.get("posix") != null) posix = String.valueOf(map.get("posix"));
            if (map.get("iana") != null) iana = String.valueOf(map.get("iana"));
        }
    }

    /** Writes to a write port; returns the read port that now reports the values, or null. */
    synchronized String write(String portName, Map<String, Object> properties) {
        String target = "Control".equals(portName) ? "Status" : "filtWr".equals(portName) ? "filtRd" : null;
        if (target == null || properties == null) return null;
        for (Map.Entry<String, Object> entry : properties.entrySet()) {
            Object value = entry.getValue();
            // The device keeps whole numbers as ints.
            if (value instanceof Long) value = ((Long) value).intValue();
            ports.get(target).put(entry.getKey(), value);
        }
        return target;
    }

    /** A copy of a port's properties, or null for a port the device doesn't have. */
    synchronized Map<String, Object> port(String portName) {
        Map<String, Object> properties = ports.get(portName);
        return properties == null ? null : new LinkedHashMap<>(properties);
    }

    /** A Status value as a number (0 when missing). */
    public synchronized int status(String key) {
        Object value = ports.get("Status").get(key);
        return value instanceof Number ? ((Number) value).intValue() : 0;
    }
}
