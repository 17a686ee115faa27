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
 * Stands in for one MXCHIP ("PMC") air purifier (or heater or fan): what the MXCHIP cloud knows of it (id, token,
 * product, model, name) and the state it reports. A command's {@code desired} values are merged
 * into the reported state, and its LAN and MQTT faces are told, as the device
 * reports its new state. Its filters' hours left wear down while it runs, and a reset (a command)
 * sets them again; the cloud keeps what its sensors measured (a year of hourly samples, then one
 * with each report) as its history. The devices are seeded once per process.
 */
public final class Purifier {
    private static final Map<String, Purifier> DEVICES = new LinkedHashMap<>();

    static {
        // D1 (a "Unicorn" purifier, whose properties are the D01S../D03.. keys) is also on the LAN;
        // the app reads and writes its power under the empty key; it is on the cloud with Auto+ (D03182, D03450);
        // its model logs over BLE: "blelog" is how long it logs there (0: not now)
        add(new Purifier("D1", "Living room", "Unicorn", "AC0950/10", "a0b1c2000001", "1.0.4")
                .seed("D01S03", "Living room").seed("D01S05", "AC0950/10").seed("D01S12", "1.0.4")
                .seed("", 1).seed("D0310C", 0).seed("D0310D", 1).seed("D03103", 0).seed("D0110C", 0).seed("D03105", 3)
                .seed("D03182", 2).seed("D03450", 1).seed("blelog", 0)
                // its pre-filter, HEPA filter and wick: hours left of their lifetimes (D05207, D05408, D05212)
                .seed("D05207", 360).filter("D0520D", 90).seed("D05408", 4800).filter("D0540E", 3600)
                .seed("D05212", 2400).filter("D05213", 1200).air(12, 3, 45, 215));
        // D2 (a "Nala", whose properties are the D01-../D03-.. keys) is reached over the cloud only;
        // it is on the cloud with Auto+ and its eco feature on (D03182, D03450), its light on (D03-05, D03-04);
        // it is on: its model reads power as the withheld string under the empty key, so it reports that string ("")
        add(new Purifier("D2", "Bedroom", "Nala", "AC2889/10", "a0:b1:c2:00:00:02", "1.0.2")
                .seed("D01-03", "Bedroom").seed("D01-05", "AC2889/10").seed("D01-21", "1.0.2")
                .seed("", "").seed("D03-12", "Auto General").seed("D03-13", "1").seed("D03-03", false)
                .seed("D03-05", 100).seed("D03-04", 100)
                .seed("D03182", 2).seed("D03450", 1)
                .seed("D05-07", 360).filter("D05-13", 300).seed("D05-08", 4800).filter("D05-14", 2400).air(20, 4, 50, 230));
        add(new Purifier("D3", "Study", "", "AC1715/20", "a0:b1:c2:00:00:03", "1.0.0")
                .seed("name", "Study").seed("modelid", "AC1715/20").seed("swversion", "1.0.0")
                .seed("mode", "A").seed("om", "2").seed("cl", true).seed("aqil", 1));
        // The other kinds that the app's factory builds by type, bound on the cloud only:
        // D6, an "Apollo" heater in its low gear (D0310C 66, heating level D0310A 1), target 20 °C (D0310E),
        // room 19.5 °C (D03224), oscillation off (D0320F);
        add(new Purifier("D6", "Office", "Apollo", "HT0100/10", "a0:b1:c2:00:00:06", "1.0.1")
                .seed("D01S03", "Office").seed("D01S05", "HT0100/10").seed("D01S12", "1.0.1")
                .seed("", 1).seed("D0310C", 66).seed("D0310A", 1).seed("D0310E", 20).seed("D03224", 195).seed("D0320F", 0));
        // D7, a "Pegasus" fan with circulation, fan and heater functions (D01102 6), running as a fan (D0310A 1),
        // oscillation off (D0320F), room 23 °C;
        add(new Purifier("D7", "Kitchen", "Pegasus", "FN0200/10", "a0:b1:c2:00:00:07", "1.0.1")
                .seed("D01S03", "Kitchen").seed("D01S05", "FN0200/10").seed("D01S12", "1.0.1")
                .seed("", 1).seed("D01102", 6).seed("D0310A", 1).seed("D0310C", 0).seed("D0310D", 3).seed("D0320F", 0)
                .seed("D03224", 230).seed("D0110C", 0).seed("D0312B", 0));
        // D8, a "Carnation" purifier with a wick (humidifying): purifying only (D0310A 1), humidity target 50 % (D03128),
        // its water tank empty (D03129 0), pre-filter (D0520D of D05207 h), HEPA (D0540E of D05408 h), wick (D05213 of D05212 h)
        add(new Purifier("D8", "Hallway", "Carnation", "AC0300/10", "a0:b1:c2:00:00:08", "1.0.1")
                .seed("D01S03", "Hallway").seed("D01S05", "AC0300/10").seed("D01S12", "1.0.1")
                .seed("", 1).seed("D0310A", 1).seed("D0310C", 0).seed("D0310D", 1).seed("D03128", 50).seed("D03129", 0).seed("D03224", 215)
                .seed("D0312B", 0).seed("D0520D", 120).seed("D05207", 360).seed("D0540E", 2600).seed("D05408", 4800)
                .seed("D05213", 1500).seed("D05212", 2400));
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
    /** The air its sensors measure, by the cloud's sensor names (pm25, iaql, rh, temp in tenths of a degree). */
    private final JSONObject air = new JSONObject();
    /** The keys of its filters' hours left, which wear down by each hour that it runs (power "" on). */
    private final List<String> filters = new ArrayList<>();
    private long worn = System.currentTimeMillis();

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

    /** Seeds a filter's hours left (what a reset sets again), which wear down as the device runs. */
    public Purifier filter(String key, int hours) {
        filters.add(key);
        return seed(key, hours);
    }

    /**
     * Seeds the air that its sensors measure, and what they measured each hour of the past year
     * (within one of these values), which the cloud keeps as the device's history.
     */
    public Purifier air(int pm25, int iaql, int rh, int temp) {
        // These sensors never change after seeding: no command touches air, so every record
        // carries the seeded values. The past year is built as 8760 hourly samples that cycle
        // within one of each value. For example, pm25 12 gives 11, 13 and 12 from the oldest
        // sample on, since hours % 3 is 0, 2, then 1.
        int[] values = {pm25, iaql, rh, temp};
        String[] sensors = {"pm25", "iaql", "rh", "temp"};
        long now = System.currentTimeMillis();
        try {
            for (int i = 0; i < sensors.length; i++) air.put(sensors[i], values[i]);
            for (int hours = 24 * 365; hours > 0; hours--) {
                JSONObject sample = new JSONObject().put("time", time(now - hours * 3_600_000L));
                for (int i = 0; i < sensors.length; i++) sample.put(sensors[i], values[i] + hours % 3 - 1);
                history.add(sample);
            }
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
        wear();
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
            wear();
            for (Iterator<String> keys = desired.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (key.equals("CommandType") || key.equals("DeviceId") || key.equals("EnduserId")) continue;
                seed(key, desired.opt(key));
                if (key.equals("name") || key.equals("D01-03") || key.equals("D01S03")) name = desired.optString(key);
            }
            // a Unicorn in a manual mode (1-5), or a Pegasus at a fan speed (1-10), runs its fan at that speed, which it reports as D0310D
            int mode = reported.optInt("D0310C", -1);
            if (mode >= 1 && mode <= (type.equals("Unicorn") ? 5 : type.equals("Pegasus") ? 10 : 0)) seed("D0310D", mode);
            record();
        }
        for (Consumer<Purifier> watcher : WATCHERS) watcher.accept(this);
        return true;
    }

    /** Takes the whole hours that it ran since the last time off each filter's hours left. */
    private void wear() {
        // Wear counts only whole elapsed hours. worn always advances by those hours, even when
        // nothing is taken off. The filters lose hours only if the power under the empty key reads
        // as the integer 1 at that moment. So the time D2 spends with its string power, or any
        // device spends off, passes without wear, and hours left never drop below 0.
        long hours = (System.currentTimeMillis() - worn) / 3_600_000L;
        worn += hours * 3_600_000L;
        if (hours == 0 || reported.optInt("") != 1) return;
        for (String key : filters) seed(key, Math.max(0, reported.optInt(key) - (int) hours));
    }

    /** A time as the cloud writes it (GMT, yyyy-MM-dd HH:mm:ss). */
    static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        return format.format(new Date(millis));
    }

    private void record() {
        JSONObject sample = reported();
        try {
            sample.put("time", time(System.currentTimeMillis()));
            for (Iterator<String> keys = air.keys(); keys.hasNext(); ) {
                String key = keys.next();
                sample.put(key, air.get(key));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        history.add(sample);
    }

    /** The reported states so far, oldest first, each with its "time", then what its sensors measure now. */
    public synchronized List<JSONObject> history() {
        List<JSONObject> samples = new ArrayList<>(history);
        try {
            samples.add(new JSONObject(air.toString()).put("time", time(System.currentTimeMillis())));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return samples;
    }

    /** Told of every device whose reported state changed, after the change (its LAN and MQTT faces). */
    public static void watch(Consumer<Purifier> watcher) {
        WATCHERS.add(watcher);
    }
}
