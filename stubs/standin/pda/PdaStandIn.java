package standin.pda;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import standin.StandIns;

/**
 * Stands in for the DA IoT device cloud ("PDA", the SDK in com.philips.cl.daconnect): its REST API
 * (discovery, user id and MQTT signature, the user's devices and their shadows, schedules,
 * notification settings, push registration, rename, share, delete and leave, time-zone conversion,
 * provisioning and pairing claims, historical data) on the JDK's HTTP server, and its MQTT broker
 * (Moquette, over WebSocket at /mqtt) with the devices inside it: each answers shadow get and update
 * with its full document, and NCP commands on {@code <tenant>_ctrl/<thing>/to_ncp} with a response
 * on {@code from_ncp} and, after a write, an updatePort event with the port's new values.
 * One account, seeded with two purifiers (one owned, one shared with it). Tokens and signatures are
 * not checked.
 */
public final class PdaStandIn {
    private static PdaStandIn instance;

    public final String userId = "pda-user-1";
    public final String userName = "Stand-in user";
    /** The account's devices, by id. */
    public final Map<String, PdaDevice> devices = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Every REST request, as "METHOD /path" (after the tenant), in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** Push registrations: installation id to the body the app sent. */
    public final Map<String, Map<String, Object>> pushRegistrations = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Pairing claims: claim id to {thingName, status, deviceId}. */
    public final Map<String, Map<String, Object>> pairingClaims = Collections.synchronizedMap(new LinkedHashMap<>());

    private final Gson gson = new GsonBuilder().serializeNulls().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create();
    private final AtomicInteger ids = new AtomicInteger(100);
    private final String restBase;
    private final String mqttUrl;
    private final Server broker = new Server();
    private volatile String lastModel = "AC0720/10";
    /** The {@code <tenant>_ctrl} of the app's last NCP command. */
    private volatile String ctrl;

    private PdaStandIn() throws IOException {
        devices.put("pda-1", new PdaDevice("pda-1", "AA:BB:CC:00:00:01", "thing-1", "AC0720/10", true, "Study", 1, 1, 2, 8));
        devices.put("pda-2", new PdaDevice("pda-2", "AA:BB:CC:00:00:02", "thing-2", "AC0721/10", false, "Nursery", 17, 2, 4, 21));

        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", StandIns.freePort()), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        restBase = "http://127.0.0.1:" + http.getAddress().getPort();

        int wsPort = StandIns.freePort();
        Properties props = new Properties();
        props.setProperty("host", "127.0.0.1");
        props.setProperty("port", "disabled");
        props.setProperty("websocket_port", String.valueOf(wsPort));
        props.setProperty("websocket_path", "/mqtt");
        props.setProperty("allow_anonymous", "true");
        props.setProperty("persistence_enabled", "false");
        props.setProperty("telemetry_enabled", "false");
        broker.startServer(new MemoryConfig(props), Collections.singletonList(new Devices()));
        mqttUrl = "ws://127.0.0.1:" + wsPort + "/mqtt";
        // Each device reports its state every few seconds, as a purifier does while its readings change.
        Executors.newSingleThreadScheduledExecutor(task -> {
            Thread thread = new Thread(task, "pda-standin-reports");
            thread.setDaemon(true);
            return thread;
        }).scheduleWithFixedDelay(this::report, 3, 3, java.util.concurrent.TimeUnit.SECONDS);
    }

    /** Starts the stand-in once per process and points the homecare.pda.* settings at it. */
    public static synchronized PdaStandIn start() {
        if (instance == null) {
            try {
                instance = new PdaStandIn();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            for (String environment : new String[]{"production", "staging", "testing"}) {
                StandIns.point("homecare.pda." + environment + ".url", instance.restBase);
                StandIns.point("homecare.pda." + environment + ".mqtt", instance.mqttUrl);
            }
        }
        return instance;
    }

    /** The device with this id, or null. */
    public PdaDevice device(String id) {
        return devices.get(id);
    }

    /**
     * A change made at the purifier itself (its buttons, not the app): written to the port as a
     * setPort would, and reported with an updatePort event on the topic the app's commands use.
     */
    public void change(String id, String portName, Map<String, Object> properties) {
        PdaDevice d = devices.get(id);
        String changed = d.write(portName, properties);
        publish(ctrl + "/" + d.thingName + "/from_ncp", ncp(String.valueOf(ids.incrementAndGet()), "event", "updatePort", 0,
                map("portName", changed, "properties", d.port(changed))));
    }

    /** How many REST requests were "METHOD /path". */
    public int count(String request) {
        synchronized (requests) {
            return (int) requests.stream().filter(request::equals).count();
        }
    }

    // ---- REST ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            if (path.equals("/discovery")) {
                Map<String, Object> reply = new LinkedHashMap<>();
                reply.put("version", "1");
                reply.put("region", "eu-west-1");
                reply.put("api", restBase + "/api");
                reply.put("iot", mqttUrl);
                send(exchange, 200, reply);
                return;
            }
            // /api/<tenant>/<rest...>; the tenant is not checked
            String[] parts = path.split("/");
            if (parts.length < 4 || !parts[1].equals("api")) {
                send(exchange, 404, error("Not found: " + path, 404));
                return;
            }
            List<String> segments = new ArrayList<>();
            for (int i = 3; i < parts.length; i++) segments.add(URLDecoder.decode(parts[i], "UTF-8"));
            requests.add(method + " /" + String.join("/", segments));
            Object[] reply = route(method, segments, query, body);
            send(exchange, (Integer) reply[0], reply[1]);
        } catch (RuntimeException e) {
            send(exchange, 500, error(String.valueOf(e), 500));
        }
    }

    @SuppressWarnings("unchecked")
    private synchronized Object[] route(String method, List<String> s, Map<String, String> query, String body) {
        Map<String, Object> in = body.isEmpty() ? new LinkedHashMap<>() : gson.fromJson(body, Map.class);
        String path = String.join("/", s);
        int n = s.size();
        // user
        if (path.equals("user/self/get-id") && method.equals("POST")) {
            return ok(map("userId", userId));
        }
        if (path.equals("user/self/signature") && method.equals("GET")) {
            return ok(map("signature", "sig-" + userId));
        }
        if (path.equals("user/self") && method.equals("GET")) {
            return ok(map("id", userId, "name", userName));
        }
        if (path.equals("user/self/device") && method.equals("GET")) {
            List<Object> list = new ArrayList<>();
            for (PdaDevice d : devices.values()) list.add(deviceRecord(d));
            return ok(list);
        }
        if (n == 4 && path.startsWith("user/self/notification/") && method.equals("PUT")) {
            pushRegistrations.put(s.get(3), in);
            return ok(map());
        }
        if (n == 6 && path.startsWith("user/self/notification/config/device/")) {
            PdaDevice d = devices.get(s.get(5));
            if (d == null) return notFound("device " + s.get(5));
            if (method.equals("PATCH") && in.get("enabled") instanceof Boolean) d.notificationsEnabled = (Boolean) in.get("enabled");
            return ok(map("enabled", d.notificationsEnabled, "mutedEvents", new ArrayList<>()));
        }
        if (path.equals("user/self/pairing-claim") && method.equals("POST")) {
            String id = "claim-" + ids.incrementAndGet();
            Map<String, Object> claim = map("thingName", "thing-" + id, "status", "PENDING", "deviceId", null);
            pairingClaims.put(id, claim);
            return ok(map("id", id, "thingName", claim.get("thingName"), "status", "PENDING"));
        }
        if (n == 4 && path.startsWith("user/self/pairing-claim/") && method.equals("GET")) {
            Map<String, Object> claim = pairingClaims.get(s.get(3));
            if (claim == null) return notFound("claim " + s.get(3));
            if ("PENDING".equals(claim.get("status")) && standin.dable.DaBleStandIn.start().online((String) claim.get("thingName"))) {
                // the provisioned device has come online and joins the account
                String deviceId = "pda-" + ids.incrementAndGet();
                int k = ids.get();
                devices.put(deviceId, new PdaDevice(deviceId, String.format("AA:BB:CC:00:01:%02X", k % 256),
                        (String) claim.get("thingName"), lastModel, true, null, 1, 1, 1, 5));
                claim.put("status", "ACTIVE");
                claim.put("deviceId", deviceId);
            }
            return ok(claim);
        }
        if (n == 2 && s.get(0).equals("provision-configuration") && method.equals("GET")) {
            lastModel = s.get(1);
            return ok(map("defaultWifiProvisionType", "BLE", "minFirmwareVersion", "0.0.0",
                    "provisionTemplateName", "template-" + s.get(1).replace('/', '-'), "provisionType", "CLAIM",
                    "supportedWifiProvisionTypeDetails", map("ble", map("searchConfig", map("namePrefix", "PROV_")),
                            "ap", map("searchConfig", map("ssidPrefix", "PROV_")))));
        }
        if (n == 3 && s.get(0).equals("provisioning-templates") && s.get(2).equals("provisioning-claim") && method.equals("POST")) {
            String certificateId = "cert-" + ids.incrementAndGet();
            return ok(map("certificateId", certificateId, "certificatePem", "PEM-" + certificateId,
                    "expiration", System.currentTimeMillis() / 1000 + 3600,
                    "keyPair", map("PrivateKey", "private-" + certificateId, "PublicKey", "public-" + certificateId)));
        }
        if (n == 2 && s.get(0).equals("timezone") && s.get(1).equals("convert") && method.equals("GET")) {
            String value = query.get("value");
            if (value == null || java.time.ZoneId.getAvailableZoneIds().stream().noneMatch(value::equals)) {
                return new Object[]{400, error("Unknown time zone " + value, 400)};
            }
            return ok(map("value", posix(value)));
        }
        // device/<id>/...
        if (n >= 2 && s.get(0).equals("device")) {
            PdaDevice d = devices.get(s.get(1));
            if (d == null) return notFound("device " + s.get(1));
            String rest = n == 2 ? "" : s.get(2);
            if (rest.isEmpty() && method.equals("PATCH")) {
                Object name = in.get("friendlyName");
                if (!(name instanceof String) || ((String) name).trim().isEmpty() || ((String) name).length() > 128) {
                    return new Object[]{400, error("friendlyName must have 1 to 128 characters", 400)};
                }
                d.friendlyName = (String) name;
                return ok(map());
            }
            if (rest.isEmpty() && method.equals("DELETE")) {
                if (!d.owner) return new Object[]{403, error("Only the owner may delete the device", 403)};
                devices.remove(d.id);
                return ok(map());
            }
            if (n == 4 && rest.equals("users") && method.equals("DELETE")) {
                if (!s.get(3).equals(userId)) return notFound("user " + s.get(3));
                devices.remove(d.id);
                return ok(map());
            }
            if (n == 3 && rest.equals("shadow") && method.equals("GET")) {
                return ok(d.shadow());
            }
            if (n == 3 && rest.equals("share") && method.equals("POST")) {
                String code = String.format("%06d", (ids.incrementAndGet() * 7919) % 1_000_000);
                d.shareCodes.add(code);
                return ok(map("id", "share-" + ids.get(), "code", code, "deviceId", d.id,
                        "nickname", in.get("nickname"), "expiresAt", System.currentTimeMillis() / 1000 + 86400));
            }
            if (n == 3 && rest.equals("historical-data") && method.equals("GET")) {
                return ok(history(d, query));
            }
            if (rest.equals("schedule")) {
                if (n == 3 && method.equals("GET")) return ok(new ArrayList<>(d.schedules.values()));
                if (n == 3 && method.equals("POST")) {
                    String id = "schedule-" + ids.incrementAndGet();
                    in.put("id", id);
                    d.schedules.put(id, in);
                    return ok(map("id", id));
                }
                if (n == 4 && !d.schedules.containsKey(s.get(3))) return notFound("schedule " + s.get(3));
                if (n == 4 && method.equals("PUT")) {
                    in.put("id", s.get(3));
                    d.schedules.put(s.get(3), in);
                    return ok(map());
                }
                if (n == 4 && method.equals("DELETE")) {
                    d.schedules.remove(s.get(3));
                    return ok(map());
                }
            }
        }
        return notFound(method + " " + path);
    }

    private static Map<String, Object> deviceRecord(PdaDevice d) {
        return map("id", d.id, "macAddress", d.mac, "thingName", d.thingName, "ctn", d.ctn,
                "role", d.owner ? "OWNER" : "USER", "isOwner", d.owner, "homeId", null,
                "localCredentials", null, "friendlyName", d.friendlyName);
    }

    /** A POSIX rule for an IANA zone: its standard offset, and a daylight part where it has one. */
    private static String posix(String iana) {
        java.time.ZoneId zone = java.time.ZoneId.of(iana);
        java.time.Instant now = java.time.Instant.now();
        int seconds = zone.getRules().getStandardOffset(now).getTotalSeconds();
        int hours = -seconds / 3600;
        int minutes = Math.abs(seconds / 60 % 60);
        String name = iana.substring(iana.lastIndexOf('/') + 1).toUpperCase().replaceAll("[^A-Z]", "");
        name = name.length() < 3 ? "STD" : name.substring(0, 3);
        String rule = name + hours + (minutes == 0 ? "" : ":" + String.format("%02d", minutes));
        // Every zone with daylight-saving rules gets the European rule and the name DST here, and
        // the standard name is cut from the zone's city. So America/New_York gives
        // NEW5DST,M3.5.0,M10.5.0/3, where the POSIX rule for that zone is EST5EDT,M3.2.0,M11.1.0.
        return zone.getRules().getTransitionRules().isEmpty() ? rule : rule + "DST,M3.5.0,M10.5.0/3";
    }

    /** Readings of one sensor, one per bin from "from" to "to", around the device's current value. */
    private static List<Object> history(PdaDevice d, Map<String, String> query) {
        String sensor = query.getOrDefault("sensor", "D03221");
        String bin = query.getOrDefault("bin", "H");
        OffsetDateTime from = OffsetDateTime.parse(query.get("from"));
        OffsetDateTime to = OffsetDateTime.parse(query.get("to"));
        if (from.isAfter(to)) {
            OffsetDateTime swap = from;
            from = to;
            to = swap;
        }
        int current = d.status(sensor);
        List<Object> points = new ArrayList<>();
        OffsetDateTime t = from;
        for (int i = 0; !t.isAfter(to) && i < 400; i++) {
            int value = Math.max(1, current + (i % 4) - 1);
            points.add(map("timestamp", t.format(DateTimeFormatter.ISO_OFFSET_DATE_TIME), "value", value));
            t = "M".equals(bin) ? t.plusMonths(1) : "D".equals(bin) ? t.plusDays(1) : t.plusHours(1);
        }
        return points;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> query = new LinkedHashMap<>();
        if (raw == null) return query;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                if (eq > 0) query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (java.io.UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return query;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return map;
    }

    private static Object[] ok(Object body) {
        return new Object[]{200, body};
    }

    private static Object[] notFound(String what) {
        return new Object[]{404, error("Not found: " + what, 404)};
    }

    private static Map<String, Object> error(String message, int code) {
        return map("message", message, "code", code);
    }

    private void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // ---- MQTT: the devices answer what the app publishes ----

    private static final DateTimeFormatter NCP_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");

    private final class Devices extends AbstractInterceptHandler {
        @Override
        public String getID() {
            return "pda-devices";
        }

        @Override
        public void onSessionLoopError(Throwable error) {
        }

        @Override
        public void onPublish(InterceptPublishMessage message) {
            String topic = message.getTopicName();
            String payload = message.getPayload().toString(StandardCharsets.UTF_8);
            try {
                if (topic.startsWith("$aws/things/")) {
                    shadowRequest(topic, payload);
                } else if (topic.endsWith("/to_ncp")) {
                    ncpCommand(topic, payload);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
        }
    }

    private void report() {
        List<PdaDevice> all;
        synchronized (devices) {
            all = new ArrayList<>(devices.values());
        }
        // Every few seconds each device's whole document is published on update/accepted, though
        // nothing was updated. On AWS IoT that topic carries only the state of an accepted update
        // and its metadata, and full documents go to update/documents.
        for (PdaDevice d : all) publish("$aws/things/" + d.thingName + "/shadow/update/accepted", d.shadow());
    }

    private PdaDevice byThing(String thingName) {
        synchronized (devices) {
            for (PdaDevice d : devices.values()) if (d.thingName.equals(thingName)) return d;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private void shadowRequest(String topic, String payload) {
        // $aws/things/<thing>/shadow/get or .../shadow/update
        String[] parts = topic.split("/");
        if (parts.length != 5 || !parts[3].equals("shadow")) return;
        String base = "$aws/things/" + parts[2] + "/shadow/" + parts[4];
        PdaDevice d = byThing(parts[2]);
        if (d == null) {
            publish(base + "/rejected", map("clientToken", "", "code", 404, "message", "No shadow exists with name: " + parts[2],
                    "timestamp", System.currentTimeMillis() / 1000));
            return;
        }
        if (parts[4].equals("update")) {
            Map<String, Object> request = gson.fromJson(payload, Map.class);
            Map<String, Object> state = request == null ? null : (Map<String, Object>) request.get("state");
            d.applyDesired(state == null ? null : (Map<String, Object>) state.get("desired"));
        } else if (!parts[4].equals("get")) {
            return;
        }
        // An update is answered with the whole document after its desired block is applied, where
        // AWS IoT's update/accepted holds just the requested state and its metadata. Desired power
        // and time zones also become the reported values at once here, so desired never differs
        // from reported and no delta is ever published.
        publish(base + "/accepted", d.shadow());
    }

    @SuppressWarnings("unchecked")
    private void ncpCommand(String topic, String payload) {
        // <tenant>_ctrl/<thing>/to_ncp
        String[] parts = topic.split("/");
        if (parts.length != 3 || !parts[0].endsWith("_ctrl")) return;
        PdaDevice d = byThing(parts[1]);
        if (d == null) return;
        ctrl = parts[0];
        String replyTopic = parts[0] + "/" + parts[1] + "/from_ncp";
        Map<String, Object> command = gson.fromJson(payload, Map.class);
        String cn = String.valueOf(command.get("cn"));
        Map<String, Object> data = command.get("data") instanceof Map ? (Map<String, Object>) command.get("data") : new LinkedHashMap<>();
        String portName = String.valueOf(data.get("portName"));
        Object replyData = new LinkedHashMap<>();
        int status = 0;
        String changed = null;
        switch (cn) {
            case "getAllPorts":
                List<Object> ports = new ArrayList<>();
                for (String name : d.ports.keySet()) ports.add(map("portName", name, "direction", "read"));
                ports.add(map("portName", "Control", "direction", "write"));
                ports.add(map("portName", "filtWr", "direction", "write"));
                replyData = ports;
                break;
            case "getPort":
                Map<String, Object> properties = d.port(portName);
                if (properties == null) status = 2;
                else replyData = map("portName", portName, "properties", properties);
                break;
            case "setPort":
                changed = d.write(portName, (Map<String, Object>) data.get("properties"));
                if (changed == null) status = 2;
                break;
            default:
                status = 2;
        }
        publish(replyTopic, ncp(String.valueOf(command.get("cid")), "response", cn, status, replyData));
        if (changed != null) {
            publish(replyTopic, ncp(String.valueOf(ids.incrementAndGet()), "event", "updatePort", 0,
                    map("portName", changed, "properties", d.port(changed))));
        }
    }

    private static Map<String, Object> ncp(String cid, String type, String cn, int status, Object data) {
        return map("cid", cid, "time", OffsetDateTime.now(ZoneOffset.UTC).format(NCP_TIME), "ct", "device",
                "type", type, "status", status, "cn", cn, "data", data);
    }

    private void publish(String topic, Object body) {
        byte[] bytes = gson.toJson(body).getBytes(StandardCharsets.UTF_8);
        broker.internalPublish(MqttMessageBuilders.publish()
                .topicName(topic)
                .retained(false)
                .qos(MqttQoS.AT_MOST_ONCE)
                .payload(Unpooled.copiedBuffer(bytes))
                .build(), "pda-standin");
    }
}
