package standin.mxchip;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIns;

/**
 * Stands in for the MXCHIP device cloud (setting homecare.mxchip.url): the end user's sign-in
 * (v2/token/), bound devices, MQTT hosts, binding and sharing, schedules, push switches, AI
 * reports, notices and history, charts, and the pairing calls (device_random/, device_verify/,
 * device_pair_status/). Every reply is {"meta":{"code":..,"message":..},"data":..}, computed from
 * the state in memory: one account, seeded with two bound purifiers (D1, D2; D3 is known to the
 * cloud and not bound) and a heater, a fan and a purifier with a wick (D6-D8). The "Signature" header is ignored (its key is withheld); every call but
 * the server time and the sign-in needs the token that the sign-in gave ("Authorization: jwt
 * <token>"), as the cloud answers 10001 otherwise.
 */
public final class MxchipCloudStandIn {
    private static MxchipCloudStandIn instance;

    public static final String ENDUSER_ID = "enduser-1";
    /** A share of D3 that another user made. */
    public static final String FRIEND_SHARE = "share-friend-1";

    private final HttpServer server;
    private final Random random = new Random();
    private final Set<String> tokens = new LinkedHashSet<>();
    /** The client ids (the app's user identities) that signed in. */
    public final List<String> clients = new ArrayList<>();
    /** The bound devices, in the order they were bound. */
    private final Set<String> bound = new LinkedHashSet<>();
    private final Map<String, JSONObject> schedules = new LinkedHashMap<>();
    private int nextSchedule = 1;
    private final Map<String, JSONObject> pushSettings = new HashMap<>();
    private final Map<String, JSONObject> shares = new LinkedHashMap<>();
    private final Map<String, JSONObject> ai = new HashMap<>();
    private final Map<String, JSONArray> aiHistory = new HashMap<>();
    private final Map<String, JSONObject> surveys = new HashMap<>();
    private final Map<String, String> randoms = new HashMap<>();
    /** The BLE key that device_verify/ gave each device (by MAC). */
    public final Map<String, String> bleKeys = new HashMap<>();
    /** Devices that came online after pairing, by the bind token that they announced. */
    private final Map<String, String> announced = new HashMap<>();
    public JSONObject language;

    private MxchipCloudStandIn() throws IOException {
        bound.add("D1");
        bound.add("D2");
        bound.add("D6");
        bound.add("D7");
        bound.add("D8");
        for (Purifier device : Purifier.all()) {
            track(device.id);
        }
        // D1 has run in Auto+ (AI) mode: 5 h last month, two actions, 1.2 kWh; D2 has Auto+ with eco
        ai.put("D1", object("enable", true, "eco", false, "ai_hours", 300, "energy", 1.2, "setup", true));
        ai.put("D2", object("enable", true, "eco", true, "ai_hours", 90, "energy", 0.6, "setup", true));
        // (a fan raised from speed 1 to 3 two hours ago at PM2.5 3, an eco step back to 1 an hour ago at 21 °C)
        aiHistory.get("D1").put(aiAction("D1", 2, "normal", 1, "1", "3", 3, 2)).put(aiAction("D1", 3, "eco", 5, "3", "1", 210, 1));
        // another user's invitation to D3, as its QR code carries it (ends in /share/<id>)
        shares.put(FRIEND_SHARE, object("platform", "android", "device_id", "D3", "device_name", "Study",
                "invitation_id", FRIEND_SHARE, "invitation_code", "482913", "expire_at", System.currentTimeMillis() / 1000 + 86400));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), StandIns.freePort()), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts the cloud once per process and points homecare.mxchip.url at it. */
    public static synchronized MxchipCloudStandIn start() {
        if (instance == null) {
            try {
                instance = new MxchipCloudStandIn();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            StandIns.point("homecare.mxchip.url", "http://127.0.0.1:" + instance.server.getAddress().getPort());
        }
        return instance;
    }

    // ---------------------------------------------------------------- state that tests read

    public synchronized List<String> boundDevices() {
        return new ArrayList<>(bound);
    }

    public synchronized List<JSONObject> schedules(String deviceId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject schedule : schedules.values()) {
            if (deviceId.equals(schedule.optString("device_id"))) list.add(schedule);
        }
        return list;
    }

    public synchronized JSONObject push(String deviceId) {
        return pushSettings.get(deviceId);
    }

    public synchronized JSONObject ai(String deviceId) {
        return ai.get(deviceId);
    }

    public synchronized JSONObject share(String shareId) {
        return shares.get(shareId);
    }

    /** The shares made of a device, in order. */
    public synchronized List<JSONObject> shares(String deviceId) {
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject share : shares.values()) {
            if (deviceId.equals(share.optString("device_id"))) list.add(share);
        }
        return list;
    }

    /**
     * A device that was given the home network comes online and binds itself to the account
     * under the bind token it was given (what device_pair_status/ then reports).
     */
    public synchronized void announce(String bindToken, String deviceId) {
        announced.put(bindToken, deviceId);
        bound.add(deviceId);
        if (!ai.containsKey(deviceId)) track(deviceId);
    }

    /** The cloud's own records of a device: Auto+ state and history, push settings. */
    private void track(String deviceId) {
        ai.put(deviceId, object("enable", false, "eco", false, "ai_hours", 0, "energy", 0.0, "setup", false));
        aiHistory.put(deviceId, new JSONArray());
        pushSettings.put(deviceId, object("switch_value", "on", "groups", object("device_health", true,
                "humidity", true, "water_refill", true, "air_quality", true, "ai_notice", true, "device_error", true)));
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
        JSONObject body;
        try {
            String text = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            body = text.isEmpty() ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            body = new JSONObject();
        }
        JSONObject reply;
        try {
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            reply = answer(exchange.getRequestMethod(), path, query, body, authorization);
        } catch (JSONException | RuntimeException e) {
            reply = fail(400, "bad request: " + e.getMessage());
        }
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private synchronized JSONObject answer(String method, String path, Map<String, String> query, JSONObject body,
                                           String authorization) throws JSONException {
        switch (path) {
            case "server_time": {
                long now = System.currentTimeMillis() / 1000;
                return ok(object("timestamp", now, "timestamp2", String.valueOf(now)));
            }
            case "v2/token": {
                String username = body.optString("username");
                if (username.isEmpty() || body.optString("timestamp").isEmpty()) return fail(10002, "username and timestamp required");
                String token = "jwt-" + Long.toHexString(random.nextLong());
                tokens.add(token);
                clients.add(username);
                return ok(object("token", token, "enduserid", ENDUSER_ID, "clientid", username));
            }
            default:
                break;
        }
        if (authorization == null || !tokens.contains(authorization.replaceFirst("^jwt ", ""))) {
            return fail(10001, "authentication failed");
        }
        String deviceId = query.containsKey("device_id") ? query.get("device_id") : body.optString("device_id", null);
        if (path.startsWith("update_schedule/") || path.startsWith("delete_schedule/")) {
            String id = path.substring(path.indexOf('/') + 1);
            JSONObject schedule = schedules.get(id);
            if (schedule == null) return fail(404, "no schedule " + id);
            if (path.startsWith("delete_schedule/")) {
                schedules.remove(id);
                return ok(null);
            }
            return saveSchedule(id, body);
        }
        switch (path) {
            case "update_language":
                language = body;
                return ok(null);
            case "update_push_id":
            case "update_alexa_device_list":
            case "ota_confirmation":
                return known(deviceId, path.equals("update_push_id")) ? ok(null) : fail(404, "unknown device");
            case "device_list": {
                JSONArray list = new JSONArray();
                for (String id : bound) list.put(deviceJson(Purifier.find(id)));
                return ok(list);
            }
            case "v2/host": {
                JSONArray ids = body.getJSONArray("device_id");
                JSONArray hosts = new JSONArray();
                String broker = MxchipBrokerStandIn.start().uri();
                for (int i = 0; i < ids.length(); i++) {
                    String id = ids.getString(i);
                    if (!bound.contains(id)) continue;
                    hosts.put(object("device_id", id, "client_id", "app-" + id + "-" + Long.toHexString(random.nextLong()),
                            "endpoint", broker, "host", broker, "path", ""));
                }
                return ok(object("mqttinfos", hosts));
            }
            case "v2/bind_device":
            case "v3/bind_device": {
                Purifier device = Purifier.find(String.valueOf(deviceId));
                if (device == null) return fail(404, "unknown device");
                if (path.startsWith("v3") && !device.token.equals(body.optString("device_token"))) return fail(403, "wrong device token");
                bound.add(device.id);
                return ok(deviceJson(device));
            }
            case "batch_bind_devices": {
                JSONArray ids = body.getJSONArray("device_ids");
                JSONArray list = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    Purifier device = Purifier.find(ids.getString(i));
                    if (device == null) continue;
                    bound.add(device.id);
                    list.put(deviceJson(device));
                }
                return ok(list);
            }
            case "batch_unbind_devices": {
                JSONArray ids = body.getJSONArray("device_ids");
                JSONArray removed = new JSONArray();
                for (int i = 0; i < ids.length(); i++) {
                    if (bound.remove(ids.getString(i))) removed.put(ids.getString(i));
                }
                return ok(object("device_ids", removed));
            }
            case "unbind_device":
                if (!bound.remove(String.valueOf(deviceId))) return fail(404, "device not bound");
                return ok(object("device_id", deviceId));
            case "share_create": {
                // A DA IoT ("FUSION") device is bound in its own cloud, which made the invitation.
                if (!"FUSION".equals(body.optString("platform")) && !bound.contains(String.valueOf(deviceId))) return fail(404, "device not bound");
                String shareId = "share-" + (shares.size() + 1);
                JSONObject share = object("platform", body.optString("platform"), "device_id", deviceId,
                        "product_type_id", body.optInt("product_type_id"), "device_name", body.optString("device_name"),
                        "invitation_id", shareId, "invitation_code", String.format(Locale.US, "%06d", random.nextInt(1000000)),
                        "expire_at", body.optLong("expire_at"));
                shares.put(shareId, share);
                return ok(object("share_id", shareId));
            }
            case "share_info": {
                JSONObject share = shares.get(query.get("share_id"));
                return share == null ? fail(404, "no share") : ok(share);
            }
            case "share_accept": {
                JSONObject share = shares.get(body.optString("share_id"));
                if (share == null) return fail(404, "no share");
                Purifier device = Purifier.find(share.getString("device_id"));
                bound.add(device.id);
                return ok(deviceJson(device));
            }
            case "push_token":
                if (!known(deviceId, true)) return fail(404, "unknown device");
                if (method.equals("GET")) return ok(pushSettings.get(deviceId));
                JSONObject push = pushSettings.get(deviceId);
                push.put("switch_value", body.getString("switch_value"));
                JSONObject groups = body.optJSONObject("groups");
                if (groups != null) {
                    for (java.util.Iterator<String> keys = groups.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        push.getJSONObject("groups").put(key, groups.get(key));
                    }
                }
                return ok(null);
            case "ai/report": {
                if (!known(deviceId, true)) return fail(404, "unknown device");
                JSONObject state = ai.get(deviceId);
                return ok(object("ai_hours", state.getInt("ai_hours"), "actions", aiHistory.get(deviceId).length(),
                        "energy", state.getDouble("energy")));
            }
            case "ai/notice": {
                JSONArray notices = new JSONArray();
                for (String id : query.getOrDefault("device_ids", "").split(",")) {
                    JSONArray history = aiHistory.get(id);
                    if (history == null || !bound.contains(id)) continue;
                    for (int i = 0; i < history.length(); i++) notices.put(history.get(i));
                }
                return ok(notices);
            }
            case "fan_schedules":
                if (!known(deviceId, true)) return fail(404, "unknown device");
                return ok(aiHistory.get(deviceId));
            case "ai/is_enable":
                if (!known(deviceId, true)) return fail(404, "unknown device");
                ai.get(deviceId).put("enable", body.getBoolean("enable"));
                return ok(null);
            case "ai/enable_eco": {
                if (!known(deviceId, true)) return fail(404, "unknown device");
                String operation = body.getString("operation");
                if (!operation.equals("enable") && !operation.equals("disable")) return fail(400, "operation");
                ai.get(deviceId).put("eco", operation.equals("enable"));
                // the cloud tells the device, which reports its eco feature bit (D03450 bit 0)
                Purifier device = Purifier.find(deviceId);
                Object bits = device.get("D03450");
                int features = bits instanceof Integer ? (Integer) bits : 0;
                device.command(object("state", object("desired", object("D03450",
                        operation.equals("enable") ? features | 1 : features & ~1))).toString());
                return ok(null);
            }
            case "ai/step":
            case "ai/comfort_setup":
                if (!known(deviceId, true)) return fail(404, "unknown device");
                ai.get(deviceId).put("setup", true).put("room_type", body.optString("room_type"));
                return ok(null);
            case "ai/undo": {
                if (!known(deviceId, true)) return fail(404, "unknown device");
                JSONArray history = aiHistory.get(deviceId);
                if (history.length() > 0) history.remove(history.length() - 1);
                return ok(null);
            }
            case "schedule_by_device_id":
                return known(deviceId, true) ? ok(new JSONArray(schedules(deviceId))) : fail(404, "unknown device");
            case "create_schedule":
                if (!known(deviceId, true)) return fail(404, "unknown device");
                return saveSchedule(String.valueOf(nextSchedule++), body);
            case "history":
            case "data_static_daily":
            case "data_static_weekly":
            case "data_static_monthly":
            case "data_static_yearly": {
                if (!known(deviceId, true)) return fail(404, "unknown device");
                return ok(history(Purifier.find(deviceId), query.get("data_type"), path, query.get("date_filter")));
            }
            case "updatecheck":
                if (!known(deviceId, true)) return fail(404, "unknown device");
                if (method.equals("GET")) return ok(surveys.containsKey(deviceId) ? surveys.get(deviceId) : new JSONObject());
                surveys.put(deviceId, object("templates", body.optString("templates"), "user_selection", body.optJSONObject("user_selection")));
                return ok(null);
            case "device_random": {
                String mac = body.optString("mac");
                if (mac.isEmpty() || body.optString("modelid").isEmpty()) return fail(400, "modelid and mac required");
                String value = String.format(Locale.US, "%08x", random.nextInt());
                randoms.put(mac, value);
                return ok(object("random", value));
            }
            case "device_verify": {
                String mac = body.optString("mac");
                if (!body.optString("random").equals(randoms.get(mac))) return fail(403, "random does not match");
                String key = String.format(Locale.US, "%016x%016x", random.nextLong(), random.nextLong()); // 128-bit AES key
                bleKeys.put(mac, key);
                return ok(object("ble_key", key));
            }
            case "device_pair_status": {
                String id = announced.get(body.optString("bind_token"));
                if (id == null) return fail(1, "not paired yet");
                Purifier device = Purifier.find(id);
                return ok(object("device_id", id, "enduser_id", ENDUSER_ID, "product_type", device == null ? "" : device.type));
            }
            default:
                return fail(404, "no such path: " + path);
        }
    }

    private boolean known(String deviceId, boolean mustBeBound) {
        return deviceId != null && Purifier.find(deviceId) != null && (!mustBeBound || bound.contains(deviceId));
    }

    private JSONObject saveSchedule(String id, JSONObject body) throws JSONException {
        int hour = Integer.parseInt(body.get("hour").toString());
        int minute = Integer.parseInt(body.get("minute").toString());
        if (hour < 0 || hour > 23 || minute < 0 || minute > 59) return fail(400, "bad time");
        JSONObject schedule = new JSONObject(body.toString());
        schedule.put("id", id).put("hour", hour).put("minute", minute).put("enduser_id", ENDUSER_ID);
        schedules.put(id, schedule);
        return ok(schedule);
    }

    /**
     * A sensor's history as the charts ask for it: the mean of the device's samples in each hour
     * of a day (history/, data_static_daily/), each day of a week or of 30 days (weekly, monthly)
     * or each month of a year (yearly), up to the hour or day of date_filter, else up to now; an
     * hour, day or month without samples has the missing value, 65535.
     */
    private static JSONArray history(Purifier device, String key, String path, String end) throws JSONException {
        int field = path.endsWith("yearly") ? Calendar.MONTH : path.endsWith("weekly") || path.endsWith("monthly")
                ? Calendar.DAY_OF_MONTH : Calendar.HOUR_OF_DAY;
        int count = path.endsWith("yearly") ? 12 : path.endsWith("weekly") ? 7 : path.endsWith("monthly") ? 30 : 24;
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT"));
        Calendar bin = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
        bin.setTimeInMillis(System.currentTimeMillis());
        if (end != null) bin.setTime(format.parse(end.length() > 10 ? end + ":00:00" : end + " 00:00:00", new java.text.ParsePosition(0)));
        Map<String, int[]> sums = new LinkedHashMap<>();
        for (bin.add(field, 1 - count); sums.size() < count; bin.add(field, 1)) sums.put(start(format.format(bin.getTime()), field), new int[2]);
        for (JSONObject sample : device.history()) {
            int[] sum = sums.get(start(sample.getString("time"), field));
            if (sum != null && sample.has(key)) {
                sum[0] += sample.getInt(key);
                sum[1]++;
            }
        }
        JSONArray points = new JSONArray();
        for (Map.Entry<String, int[]> entry : sums.entrySet()) {
            int[] sum = entry.getValue();
            points.put(object(key, sum[1] == 0 ? 65535 : Math.round((float) sum[0] / sum[1]), "time", entry.getKey()));
        }
        return points;
    }

    /** The start of the hour, day or month (field) of a time as the cloud writes it (yyyy-MM-dd HH:mm:ss). */
    private static String start(String time, int field) {
        return field == Calendar.HOUR_OF_DAY ? time.substring(0, 13) + ":00:00"
                : field == Calendar.DAY_OF_MONTH ? time.substring(0, 10) + " 00:00:00" : time.substring(0, 7) + "-01 00:00:00";
    }

    /** An action of this kind and state, with its reading (of type: 1 PM2.5, 5 temperature in tenths). */
    private JSONObject aiAction(String deviceId, int kind, String state, int type, String from, String to, int reading, int hoursAgo) {
        String time = Purifier.time(System.currentTimeMillis() - hoursAgo * 3_600_000L);
        return object("f", kind, "type", state, "s", new JSONArray().put(from).put(to), "device_id", deviceId,
                "upload_time_utc", time, "t", type, "v", reading, "preemptive", false,
                "time_frame_type", "now", "visualisation_type", "line");
    }

    private JSONObject deviceJson(Purifier device) throws JSONException {
        JSONObject json = object("device_id", device.id, "name", device.name, "type", device.type,
                "modelid", device.modelId, "mac", device.mac, "swversion", device.swVersion,
                "isAISetup", ai.get(device.id).getBoolean("setup") ? 1 : 0);
        return json;
    }

    private static JSONObject ok(Object data) throws JSONException {
        JSONObject reply = new JSONObject().put("meta", new JSONObject().put("code", 0).put("message", "ok"));
        if (data != null) reply.put("data", data);
        return reply;
    }

    private static JSONObject fail(int code, String message) {
        try {
            return new JSONObject().put("meta", new JSONObject().put("code", code).put("message", message));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject object(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) json.put((String) pairs[i], pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) continue;
            map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                    URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
