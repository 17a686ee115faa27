package standin.mxchip;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stands in for one MXCHIP ("PMC") air purifier: what the MXCHIP cloud knows of it (id, token,
 * product, model, name) and the state it reports. A command's {@code desired} values are merged
 * into the reported state, and its LAN and MQTT faces are told, as the device
 * reports its new state. The devices are seeded once per process.
 */
public final class Purifier {
    private static final Map<String, Purifier> DEVICES = new LinkedHashMap<>();

    static {
        // D1 (a "Unicorn" purifier, whose properties are the D01S../D03.. keys) is also on the LAN;
        // the app reads and writes its power under the empty key; it is on the cloud with Auto+ (D03182, D03450)
        add(new Purifier("D1", "Living room", "Unicorn", "AC0950/10", "a0:b1:c2:00:00:01", "1.0.4")
                .seed("D01S03", "Living room").seed("D01S05", "AC0950/10").seed("D01S12", "1.0.4")
                .seed("", 1).seed("D0310C", 0).seed("D0310D", 1).seed("D03103", 0).seed("D0110C", 0).seed("D03105", 3)
                .seed("D03182", 2).seed("D03450", 1));
        // D2 (a "Nala", whose properties are the D01-../D03-.. keys) is reached over the cloud only;
        // it is on the cloud with Auto+ and its eco feature on (D03182, D03450)
        add(new Purifier("D2", "Bedroom", "Nala", "AC2889/10", "a0:b1:c2:00:00:02", "1.0.2")
                .seed("D01-03", "Bedroom").seed("D01-05", "AC2889/10").seed("D01-21", "1.0.2")
                .seed("", 1).seed("D03-12", "Auto General").seed("D03-13", "1").seed("D03-03", false)
                .seed("D03182", 2).seed("D03450", 1));
        add(new Purifier("D3", "Study", "", "AC1715/20", "a0:b1:c2:00:00:03", "1.0.0")
                .seed("name", "Study").seed("modelid", "AC1715/20").seed("swversion", "1.0.0")
                .seed("mode", "A").seed("om", "2").seed("cl", true).seed("aqil", 1));
    }

    public final String id;
    public final String token;
    public final String type;
    public final String modelId;
    public final String mac;
    public final String swVersion;
    public String name;
    private final JSONObject reported = new JSONObject();
    private static final List<Consumer<Purifier>> WATCHERS = new CopyOnWriteArrayList<>();
    /** Each reported state with the time it was reported, for the cloud's history replies. */
    private final List<JSONObject> history = new ArrayList<>();

    public Purifier(String id, String name, String type, String modelId, String mac, String swVersion) {
        this.id = id;
        this.token = "token-" + id;
        this.name = name;
        this.type = type;
        this.modelId = modelId;
        this.mac = mac;
        this.swVersion = swVersion;
        seed("DeviceId", id);
    }

    /** Sets a reported value (before the device is in use). */
    public Purifier seed(String key, Object value) {
        try {
            reported.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return this;
    }

    /** Adds a device (the pairing stand-ins add the ones they bring online). */
    public static synchronized Purifier add(Purifier device) {
        synchronized (device) {
            device.record();
        }
        DEVICES.put(device.id, device);
        return device;
    }

    public static synchronized Purifier find(String id) {
        return DEVICES.get(id);
    }

    public static synchronized Collection<Purifier> all() {
        return new ArrayList<>(DEVICES.values());
    }

    /** The reported state, as the device last reported it. */
    public synchronized JSONObject reported() {
        try {
            return new JSONObject(reported.toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A reported value, or null. */
    public synchronized Object get(String key) {
        return reported.opt(key);
    }

    /** The report the device sends: {"state":{"reported":{...}}}. */
    public String report() {
        try {
            return new JSONObject().put("state", new JSONObject().put("reported", reported())).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Carries out a command, {"state":{"desired":{...}}}: its values (less who sent it) are merged
     * into the reported state, and its faces hear of it. Returns false for anything else.
     */
    public boolean command(String payload) {
        JSONObject desired;
        try {
            desired = new JSONObject(payload).getJSONObject("state").getJSONObject("desired");
        } catch (JSONException | RuntimeException e) {
            return false;
        }
        synchronized (this) {
            for (Iterator<String> keys = desired.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.equals("CommandType") || key.equals("DeviceId") || key.equals("EnduserId")) continue;
                seed(key, desired.opt(key));
                if (key.equals("name") || key.equals("D01-03") || key.equals("D01S03")) name = desired.optString(key);
            }
            // a Unicorn in a manual mode (1-5) runs its fan at that speed, which it reports as D0310D
            int mode = reported.optInt("D0310C", -1);
            if (type.equals("Unicorn") && mode >= 1 && mode <= 5) seed("D0310D", mode);
            record();
        }
        for (Consumer<Purifier> watcher : WATCHERS) watcher.accept(this);
        return true;
    }

    private void record() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        JSONObject sample = reported();
        try {
            sample.put("time", format.format(new Date()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        history.add(sample);
    }

    /** The reported states so far, oldest first, each with its "time". */
    public synchronized List<JSONObject> history() {
        return new ArrayList<>(history);
    }

    /** Told of every device whose reported state changed, after the change (its LAN and MQTT faces). */
    public static void watch(Consumer<Purifier> watcher) {
        WATCHERS.add(watcher);
    }
}
