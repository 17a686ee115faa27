package standin.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import standin.StandIns;

/**
 * Stands in for the app's backend that unnamed.CloudApi reaches (data, account sync, feeds, push
 * registration) and for the pairing check list of unnamed.PairCheckFetcher, all at the setting
 * "homecare.backend.url", with the app's paths. It keeps what the app sends (accounts and their
 * device lists, push registrations, saved places, device meta registrations), searches a small
 * seeded list of places, and answers nearby places with their weather and readings rated against
 * the standard the app prefers, the app config (the brand with its support phone, chat and support
 * pages, which it serves), the standards, articles, device meta (whose manual is a PDF that it
 * serves, with the third-party services seeded for the device's product and their pages, and
 * the filter products that the app reads for the device's kind with their order pages: a robot
 * vacuum's maintenance kit and filter (pre_filter, wick, unnamed.RvcController), a purifier's HEPA
 * and carbon filters),
 * appliance info and the pairing checks. The app's signatures can't be computed here (the
 * keys are withheld), so they are not checked.
 */
public final class BackendStandIn {
    private static BackendStandIn instance;

    /** The address the app's setting points at. */
    public final String url;
    /** Accounts by user id: {"preferred_standard", "device_list"}. */
    public final Map<String, JSONObject> accounts = new ConcurrentHashMap<>();
    /** Push registrations by the push id the app sent (device_token): the body it sent. */
    public final Map<String, JSONObject> pushRegistrations = new ConcurrentHashMap<>();
    /** Saved place ids by the app install's id, as last sent. */
    public final Map<String, List<String>> savedPlaces = new ConcurrentHashMap<>();
    /** Device meta registrations by device id: the device as the app sent it. */
    public final Map<String, JSONObject> devices = new ConcurrentHashMap<>();
    /** The third-party services that the device meta lists, by product as the app sends it (model_range); none for other products. */
    public final Map<String, JSONArray> services = new ConcurrentHashMap<>();
    /** The seeded places by id, in order. */
    public final Map<String, Place> places = new LinkedHashMap<>();

    /** A place, its parent, and its weather and outdoor readings. */
    public static final class Place {
        public final String id;
        public final String name;
        public final String type;
        public final String description;
        public final String parent;
        public final double lat;
        public final double lon;
        public final int temperature;
        public final int humidity;
        public final String icon;
        public final int aqi;
        public final int pm25;

        Place(String id, String name, String type, String description, String parent, double lat, double lon,
                int temperature, int humidity, String icon, int aqi, int pm25) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.description = description;
            this.parent = parent;
            this.lat = lat;
            this.lon = lon;
            this.temperature = temperature;
            this.humidity = humidity;
            this.icon = icon;
            this.aqi = aqi;
            this.pm25 = pm25;
        }
    }

    private static final String[] LEVELS = {"Good", "Moderate", "Unhealthy for sensitive groups", "Unhealthy", "Very unhealthy", "Hazardous"};
    private static final String[] COLORS = {"#00E400", "#FFFF00", "#FF7E00", "#FF0000", "#8F3F97", "#7E0023"};

    /** Starts the backend once per process and points the app's setting at it. */
    public static synchronized BackendStandIn start() {
        if (instance == null) {
            instance = new BackendStandIn();
            StandIns.point("homecare.backend.url", instance.url);
        }
        return instance;
    }

    private BackendStandIn() {
        seed(new Place("nl", "Netherlands", "country", "Europe", null, 52.1, 5.3, 0, 0, null, 0, 0));
        seed(new Place("nl-ams", "Amsterdam", "locality", "North Holland, Netherlands", "nl", 52.37, 4.90, 18, 64, "partly-cloudy-day", 42, 9));
        seed(new Place("nl-ams-vondelpark", "Amsterdam Vondelpark", "station", "Amsterdam, Netherlands", "nl-ams", 52.358, 4.868, 18, 66, "partly-cloudy-day", 38, 8));
        seed(new Place("nl-utr", "Utrecht", "locality", "Utrecht, Netherlands", "nl", 52.09, 5.12, 17, 70, "cloudy", 57, 15));
        seed(new Place("fr", "France", "country", "Europe", null, 46.6, 2.2, 0, 0, null, 0, 0));
        seed(new Place("fr-par", "Paris", "locality", "Ile-de-France, France", "fr", 48.86, 2.35, 21, 55, "clear-day", 74, 23));
        seed(new Place("fr-par-halles", "Paris Les Halles", "station", "Paris, France", "fr-par", 48.862, 2.345, 21, 54, "clear-day", 81, 26));
        seed(new Place("us", "United States", "country", "North America", null, 39.8, -98.6, 0, 0, null, 0, 0));
        seed(new Place("us-nyc", "New York", "locality", "New York, United States", "us", 40.71, -74.01, 12, 48, "rain", 35, 7));
        JSONObject account = new JSONObject();
        try {
            account.put("preferred_standard", "us").put("device_list", new JSONArray());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // The user that the sign-in stand-in seeds.
        accounts.put("u-ada-1815", account);
        try {
            HttpServer server = HttpServer.create(
                    new InetSocketAddress(InetAddress.getLoopbackAddress(), StandIns.freePort()), 0);
            server.createContext("/", this::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            url = "http://127.0.0.1:" + server.getAddress().getPort();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        try {
            services.put("Unicorn", new JSONArray().put(service("alexa", "Alexa", "Control it by voice"))
                    .put(service("google", "Google Home", "Control it from Google Home")));
            services.put("Pico", new JSONArray().put(service("alexa", "Alexa", "Control it by voice"))
                    .put(service("ifttt", "IFTTT", "Applets with your other devices")));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void seed(Place place) {
        places.put(place.id, place);
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        Map<String, String> query = parse(uri.getRawQuery());
        try {
            if (path.startsWith("/manuals/") && path.endsWith(".pdf")) {
                send(exchange, 200, "application/pdf", manual(path.substring(9, path.length() - 4)));
                return;
            }
            if (path.startsWith("/app/brand/pair_check/")) {
                send(exchange, 200, "application/json", pairChecks().toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (path.startsWith("/articles/") || path.startsWith("/services/") || path.startsWith("/shop/") || path.startsWith("/support/")) {
                String html = "<html><body><h1>" + path.substring(path.indexOf('/', 1) + 1) + "</h1></body></html>";
                send(exchange, 200, "text/html", html.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JSONObject body = "POST".equals(exchange.getRequestMethod())
                    ? new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    : new JSONObject();
            JSONObject reply;
            switch (path) {
                case "/3By9ZxlO_unbI_Vv": reply = nearby(body); break;
                case "/q_5KhPIwwx0T_kDr": reply = search(query.get("content")); break;
                case "/EvJ__pyu_dGpVQEv": reply = children(query.get("place_id")); break;
                case "/9CfGIlG_tI7aK58i": reply = standards(); break;
                case "/UQtUO1_3qKZKlh7K": reply = deviceMeta(body); break;
                case "/Ak_y_O6WDOYdycfo": reply = loadAccount(body); break;
                case "/57_v76HGqqQCh_Tw": reply = syncAccount(body); break;
                case "/del_account_by_token": reply = deleteAccount(body); break;
                case "/register": reply = registerPush(body); break;
                case "/feeds/articles": reply = articles(body); break;
                default:
                    send(exchange, 404, "application/json", "{\"error_num\":404}".getBytes(StandardCharsets.UTF_8));
                    return;
            }
            send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            send(exchange, 400, "application/json", "{\"error_num\":400}".getBytes(StandardCharsets.UTF_8));
        }
    }

    // ---- places, weather and standards

    /** The scopes the app asks for: conf, standards, the place nearest the user, saved places. */
    private JSONObject nearby(JSONObject body) throws JSONException {
        JSONObject user = body.optJSONObject("user_info");
        String standard = user != null ? user.optString("preferred_standard", "us") : "us";
        if (standards().optJSONObject(standard) == null) standard = "us";
        JSONArray scope = body.optJSONArray("scope");
        String scopes = scope != null ? scope.toString() : "";
        JSONObject reply = new JSONObject();
        if (scopes.contains("\"conf\"")) {
            // The model of the DiComm stand-in's robot (standin.dicomm), whose screen names its product.
            JSONObject robot = new JSONObject().put("model", "FC8932/01").put("name", "Robot vacuum cleaner");
            JSONObject brand = new JSONObject().put("key", "philips").put("name", "Philips").put("models", new JSONArray().put(robot))
                    // its support: a phone line, chat (TrueEngage) and the support pages that this stand-in serves
                    .put("support_phone_number", "0800 555 0100").put("true_engage", true)
                    .put("support_url", url + "/support/website").put("home_care_faq_url", url + "/support/faq")
                    .put("home_care_purifier_support_url", url + "/support/purifier")
                    .put("home_care_purifier_support_true_engage_url", url + "/support/purifier-chat");
            reply.put("conf", new JSONObject().put("default_standard", standard)
                    .put("appliance", new JSONObject().put("brands", new JSONArray().put(brand))));
        }
        if (scopes.contains("\"standards\"")) {
            // The standards at the top of the reply, as the appliance info reply has them.
            JSONObject standards = standards();
            for (Iterator<String> keys = standards.keys(); keys.hasNext(); ) {
                String key = keys.next();
                reply.put(key, standards.get(key));
            }
        }
        if (scopes.contains("\"nearby\"")) {
            Place near = nearest(user);
            reply.put("nearby", new JSONArray().put(card(near, standard)));
        }
        JSONArray saved = body.optJSONArray("saved_places");
        if (saved != null) {
            List<String> ids = new ArrayList<>();
            JSONArray cards = new JSONArray();
            for (int i = 0; i < saved.length(); i++) {
                String id = saved.getJSONObject(i).optString("place_id");
                ids.add(id);
                if (places.containsKey(id)) cards.put(card(places.get(id), standard));
            }
            if (user != null) savedPlaces.put(user.optString("idfv"), ids);
            if (scopes.contains("\"saved_places\"")) reply.put("saved_places", cards);
        }
        return reply;
    }

    /** The locality nearest the user's position; without one, the first seeded locality. */
    private Place nearest(JSONObject user) {
        Place best = null;
        double bestDistance = Double.MAX_VALUE;
        for (Place place : places.values()) {
            if (!"locality".equals(place.type)) continue;
            if (user == null || !user.has("lat")) return place;
            double dLat = place.lat - user.optDouble("lat");
            double dLon = (place.lon - user.optDouble("lon")) * Math.cos(Math.toRadians(place.lat));
            double distance = dLat * dLat + dLon * dLon;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = place;
            }
        }
        return best;
    }

    private JSONObject card(Place place, String standard) throws JSONException {
        JSONObject levels = standards().getJSONObject(standard);
        int aqiLevel = level(levels.getJSONArray("aqi"), place.aqi);
        JSONObject placeJson = placeJson(place)
                .put("brief", new JSONObject().put("text", LEVELS[aqiLevel]).put("color", COLORS[aqiLevel]));
        JSONObject weather = new JSONObject().put("temperature", place.temperature)
                .put("humidity", place.humidity + "%").put("icon", place.icon);
        JSONArray readings = new JSONArray()
                .put(reading("aqi", "AQI", place.aqi, null, levels.getJSONArray("aqi")))
                .put(reading("pm25", "PM2.5", place.pm25, "µg/m³", levels.getJSONArray("pm25")));
        return new JSONObject().put("place", placeJson).put("weather", weather).put("readings", readings);
    }

    private JSONObject reading(String kind, String name, int value, String unit, JSONArray levels) throws JSONException {
        int level = level(levels, value);
        JSONObject reading = new JSONObject().put("kind", kind).put("name", name).put("type", "outdoor")
                .put("value", String.valueOf(value)).put("level", LEVELS[level]).put("color", COLORS[level])
                .put("ratio", String.valueOf(Math.min(1.0, value / levels.getDouble(levels.length() - 1))));
        if (unit != null) reading.put("unit", unit);
        return reading;
    }

    /** The index of the first threshold the value does not exceed. */
    private static int level(JSONArray thresholds, int value) throws JSONException {
        for (int i = 0; i < thresholds.length(); i++) {
            if (value <= thresholds.getDouble(i)) return Math.min(i, LEVELS.length - 1);
        }
        return LEVELS.length - 1;
    }

    private JSONObject placeJson(Place place) throws JSONException {
        return new JSONObject().put("place_id", place.id).put("name", place.name).put("type", place.type)
                .put("description", place.description).put("lat", place.lat).put("lon", place.lon);
    }

    /** Places whose name holds the query, ignoring case. */
    private JSONObject search(String content) throws JSONException {
        JSONArray found = new JSONArray();
        String needle = content == null ? "" : content.trim().toLowerCase(Locale.ROOT);
        for (Place place : places.values()) {
            if (!needle.isEmpty() && place.name.toLowerCase(Locale.ROOT).contains(needle)) found.put(placeJson(place));
        }
        return new JSONObject().put("error_num", 0).put("places", found);
    }

    /** The places under a place; without one, the top of the list (the countries). */
    private JSONObject children(String parentId) throws JSONException {
        String parent = parentId == null || parentId.isEmpty() ? null : parentId;
        if (parent != null && !places.containsKey(parent)) {
            return new JSONObject().put("error_num", 404).put("places", new JSONArray());
        }
        JSONArray found = new JSONArray();
        for (Place place : places.values()) {
            if (parent == null ? place.parent == null : parent.equals(place.parent)) found.put(placeJson(place));
        }
        return new JSONObject().put("error_num", 0).put("places", found);
    }

    /** The standards: their names under "standards", each one's thresholds under its key. */
    private JSONObject standards() throws JSONException {
        return new JSONObject()
                .put("standards", new JSONObject().put("us", "US AQI").put("cn", "China AQI"))
                .put("us", new JSONObject()
                        .put("aqi", new JSONArray("[50,100,150,200,300,500]"))
                        .put("pm25", new JSONArray("[12,35,55,150,250,500]"))
                        .put("iaql_allergen", new JSONArray("[3,6,9,12]")))
                .put("cn", new JSONObject()
                        .put("aqi", new JSONArray("[50,100,150,200,300,500]"))
                        .put("pm25", new JSONArray("[35,75,115,150,250,500]"))
                        .put("iaql_allergen", new JSONArray("[3,6,9,12]")));
    }

    // ---- accounts, push and articles

    /** The user id of a token "PHILIPS:<user id>:<access token>", or null. */
    private static String userOf(String token) {
        String[] parts = token == null ? new String[0] : token.split(":", 3);
        if (parts.length != 3 || parts[1].isEmpty() || "null".equals(parts[1]) || parts[2].isEmpty()) return null;
        return parts[1];
    }

    /** An account is made the first time its user signs in. */
    private JSONObject loadAccount(JSONObject body) throws JSONException {
        String user = userOf(body.optString("token", null));
        if (user == null) return new JSONObject().put("error_num", 401);
        JSONObject account = accounts.computeIfAbsent(user, key -> {
            try {
                return new JSONObject().put("preferred_standard", "us").put("device_list", new JSONArray());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        return new JSONObject().put("error_num", 0).put("account_info", new JSONObject(account.toString()));
    }

    private JSONObject syncAccount(JSONObject body) throws JSONException {
        String user = userOf(body.optString("token", null));
        JSONObject info = body.optJSONObject("account_info");
        if (user == null || info == null || !accounts.containsKey(user)) return new JSONObject().put("error_num", 401);
        JSONObject account = accounts.get(user);
        account.put("device_list", info.optJSONArray("device_list") != null ? info.getJSONArray("device_list") : new JSONArray());
        if (info.has("preferred_standard")) account.put("preferred_standard", info.getString("preferred_standard"));
        return new JSONObject().put("error_num", 0);
    }

    private JSONObject deleteAccount(JSONObject body) throws JSONException {
        String user = userOf(body.optString("token", null));
        if (user == null || accounts.remove(user) == null) return new JSONObject().put("error_num", 404);
        return new JSONObject().put("error_num", 0);
    }

    private JSONObject registerPush(JSONObject body) throws JSONException {
        JSONObject user = body.optJSONObject("user_info");
        String token = body.optString("device_token", "");
        if (user == null || token.isEmpty() || "null".equals(token)) return new JSONObject().put("error_num", 400);
        pushRegistrations.put(token, body);
        return new JSONObject().put("error_num", 0);
    }

    /** Articles for the kinds of device the app has, and one for each saved place. */
    private JSONObject articles(JSONObject body) throws JSONException {
        JSONArray list = new JSONArray().put(new JSONObject().put("type", "webview")
                .put("action_url", url + "/articles/clean-air-at-home").put("override_index", 0));
        JSONArray devices = body.optJSONArray("device_list");
        if (devices != null && devices.length() > 0) {
            list.put(new JSONObject().put("type", "webview")
                    .put("action_url", url + "/articles/caring-for-your-purifier").put("override_index", 1));
        }
        JSONArray saved = body.optJSONArray("saved_places");
        for (int i = 0; saved != null && i < saved.length(); i++) {
            Place place = places.get(saved.getJSONObject(i).optString("place_id"));
            if (place != null) {
                list.put(new JSONObject().put("type", "webview")
                        .put("action_url", url + "/articles/air-in-" + place.id).put("override_index", 2 + i));
            }
        }
        return new JSONObject().put("articles", list);
    }

    // ---- devices and pairing

    /** Keeps the device as sent and answers its meta, with the manual this stand-in serves. */
    private JSONObject deviceMeta(JSONObject body) throws JSONException {
        JSONArray sent = body.optJSONArray("devices");
        JSONObject device = sent != null ? sent.optJSONObject(0) : null;
        if (device == null || device.optString("device_id").isEmpty()) return new JSONObject().put("error_num", 400);
        devices.put(device.getString("device_id"), device);
        String product = device.optString("model_range");
        String model = (product.isEmpty() ? device.optString("model_name", "") : product).replaceAll("[^A-Za-z0-9_-]", "");
        if (model.isEmpty()) model = "appliance";
        // A robot vacuum, by the product names the app gives one (DeviceBean.setPlatform).
        boolean robot = "Polaris".equals(product) || "RobotVacuumCleaner".equals(product);
        JSONObject meta = new JSONObject().put("device_id", device.getString("device_id"))
                .put("brand", "philips").put("product_name", device.optString("model_range"))
                .put("model_family", device.optString("model_family"))
                .put("manual_url", url + "/manuals/" + model + ".pdf")
                .put("third_party_services", services.getOrDefault(product, new JSONArray()))
                .put("filters", robot ? new JSONObject().put("pre_filter", filter("Maintenance kit", "FK-" + model))
                        .put("wick", filter("Robot filter", "FW-" + model))
                        : new JSONObject().put("hepa", filter("HEPA filter", "FH-" + model))
                        .put("activated_carbon", filter("Active carbon filter", "FC-" + model)));
        return new JSONObject().put("error_num", 0).put("devices", new JSONArray().put(meta));
    }

    /** A filter product that the device meta lists, with its order page here. */
    private JSONObject filter(String name, String code) throws JSONException {
        return new JSONObject().put("name", name).put("model", code).put("purchase_url", url + "/shop/" + code);
    }

    /** A service that the device meta lists, with its page here (Google Home's is its app). */
    private JSONObject service(String name, String title, String description) throws JSONException {
        JSONObject service = new JSONObject().put("Service", name).put("title", title).put("description", description);
        return "google".equals(name) ? service : service.put("url", url + "/services/" + name);
    }

    /** The hosts a pairing phone must reach: this backend and the app's other hosts here. */
    private JSONArray pairChecks() throws JSONException {
        JSONArray checks = new JSONArray().put(new JSONObject().put("name", "Backend").put("type", "http").put("url", url + "/articles/ping"));
        String[][] hosts = {{"Sign-in", "homecare.oneid.url"}, {"Device cloud", "homecare.mxchip.url"},
            {"Appliance cloud", "homecare.pda.production.url"}};
        for (String[] host : hosts) {
            String address = System.getProperty(host[1]);
            if (address != null) checks.put(new JSONObject().put("name", host[0]).put("type", "http").put("url", address));
        }
        return new JSONArray().put(new JSONObject().put("name", "Cloud services").put("check", checks));
    }

    /** A one-page PDF whose page names the model. */
    static byte[] manual(String model) {
        String text = "(" + model + " user manual) Tj";
        String stream = "BT /F1 18 Tf 72 720 Td " + text + " ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        int[] offsets = new int[objects.length];
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = pdf.length();
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = pdf.length();
        pdf.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int offset : offsets) pdf.append(String.format("%010d 00000 n \n", offset));
        pdf.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        out.writeBytes(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        return out.toByteArray();
    }

    private static Map<String, String> parse(String text) {
        Map<String, String> values = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) return values;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            values.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return values;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type + ("application/pdf".equals(type) ? "" : "; charset=utf-8"));
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
