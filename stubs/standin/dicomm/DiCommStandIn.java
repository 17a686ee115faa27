package standin.dicomm;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.jmdns.JmDNS;
import javax.jmdns.ServiceInfo;

import standin.StandIns;

/**
 * Stands in for DiComm ("PDI") appliances on the local network: a robot vacuum and an air
 * purifier, each an HTTP JSON server on the loopback that keeps one state per
 * {@code <product>/<port>} (GET answers it; PUT merges the body's keys and answers the new state;
 * the schedules port adds, changes and deletes numbered schedules), announced by mDNS as
 * {@code _philipscondor._tcp.local.} with its port in the SRV record and its cppid, modelid and
 * type in the TXT record, as unnamed.MdnsService reads them. The app's discovery address (setting
 * {@code homecare.mdns.address}) is pointed at the loopback, so multicast stays on this machine.
 * Each process gets its own device ids and its own mDNS port, so another process's devices stay apart.
 * A purifier's filters (port 1/fltsts) wear down by the hours that it runs.
 */
public final class DiCommStandIn {
    public static final String SERVICE_TYPE = "_philipscondor._tcp.local.";
    private static DiCommStandIn instance;

    public final Device robot;
    public final Device purifier;
    private final JmDNS jmdns;

    /** One appliance: its id, its HTTP server and the state of each of its ports. */
    public static final class Device {
        public final String cppId;
        public final String type;
        public final String modelId;
        public final HttpServer server;
        private final Map<String, JsonObject> ports = new HashMap<>();
        private final Map<Integer, JsonObject> schedules = new HashMap<>();
        /** Every joystick command the robot's local port took, in order. */
        public final List<JsonObject> localCommands = new ArrayList<>();
        private long worn = System.currentTimeMillis();

        Device(String name, String type, String modelId) throws IOException {
            this.cppId = String.format(Locale.US, "%016x", new SecureRandom().nextLong());
            this.type = type;
            this.modelId = modelId;
            port("0/device").addProperty("name", name);
            port("0/device").addProperty("type", type);
            port("0/device").addProperty("modelid", modelId);
            port("0/device").addProperty("swversion", "1.0");
            port("0/wifi").addProperty("macaddress", "AA:BB:CC:" + cppId.substring(10, 12) + ":" + cppId.substring(12, 14) + ":" + cppId.substring(14, 16));
            port("0/firmware").addProperty("version", "12");
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), StandIns.freePort()), 0);
            server.createContext("/", this::handle);
            server.start();
        }

        public int port() {
            return server.getAddress().getPort();
        }

        /** The current state of a port, e.g. {@code "1/robot"} (a copy). */
        public synchronized JsonObject state(String port) {
            return port(port).deepCopy();
        }

        /** The stored schedules by number (a copy). */
        public synchronized Map<Integer, JsonObject> schedules() {
            Map<Integer, JsonObject> copy = new HashMap<>();
            schedules.forEach((number, schedule) -> copy.put(number, schedule.deepCopy()));
            return copy;
        }

        private JsonObject port(String port) {
            return ports.computeIfAbsent(port, key -> new JsonObject());
        }

        private void handle(HttpExchange exchange) throws IOException {
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JsonObject answer;
            synchronized (this) {
                answer = path.length >= 2 ? answer(exchange.getRequestMethod(), path, body) : null;
            }
            byte[] bytes = (answer == null ? "{}" : answer.toString()).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(answer == null ? 404 : 200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }

        private JsonObject answer(String method, String[] path, String body) {
            String port = path[0] + "/" + path[1];
            if (port.equals("1/fltsts")) wear();
            JsonObject sent = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            if (port.equals("0/schedules")) {
                return schedule(method, path.length > 2 ? Integer.valueOf(path[2]) : null, sent);
            }
            if (method.equals("PUT")) {
                for (Map.Entry<String, JsonElement> entry : sent.entrySet()) {
                    port(port).add(entry.getKey(), entry.getValue());
                }
                if (port.equals("1/local")) {
                    localCommands.add(sent);
                }
            } else if (!method.equals("GET")) {
                return null;
            }
            return port(port).deepCopy();
        }

        /** Takes the whole hours that it ran since the last time off its filters' hours left. */
        private void wear() {
            long hours = (System.currentTimeMillis() - worn) / 3_600_000L;
            worn += hours * 3_600_000L;
            for (String key : new String[] {"fltsts0", "fltsts1", "fltsts2", "wicksts"}) {
                JsonElement left = port("1/fltsts").get(key);
                if (hours > 0 && left != null) port("1/fltsts").addProperty(key, Math.max(0, left.getAsLong() - hours));
            }
        }

        /** The list is {"N":{..},..}; one schedule answers itself, a POST takes the next free number. */
        private JsonObject schedule(String method, Integer number, JsonObject sent) {
            if (number == null) {
                if (method.equals("POST")) {
                    int next = 1;
                    while (schedules.containsKey(next)) next++;
                    schedules.put(next, sent);
                    return sent.deepCopy();
                }
                JsonObject list = new JsonObject();
                schedules.forEach((n, schedule) -> list.add(String.valueOf(n), schedule.deepCopy()));
                return list;
            }
            JsonObject schedule = schedules.get(number);
            if (schedule == null) {
                return null;
            }
            switch (method) {
                case "GET":
                    return schedule.deepCopy();
                case "PUT":
                    sent.entrySet().forEach(entry -> schedule.add(entry.getKey(), entry.getValue()));
                    return schedule.deepCopy();
                case "DELETE":
                    schedules.remove(number);
                    return new JsonObject();
                default:
                    return null;
            }
        }

        ServiceInfo service() {
            Map<String, String> txt = new HashMap<>();
            txt.put("cppid", cppId);
            txt.put("modelid", modelId);
            txt.put("type", type);
            return ServiceInfo.create(SERVICE_TYPE, port("0/device").get("name").getAsString(), port(), 0, 0, txt);
        }
    }

    private DiCommStandIn() throws IOException {
        robot = new Device("Hall robot", "Polaris", "FC8932/01");
        robot.port("1/robot").addProperty("OpMode", "Docked");
        robot.port("1/robot").addProperty("Err", "0");
        robot.port("1/robot").addProperty("Batt", "Chrg");
        robot.port("1/robot").addProperty("BattCap", 3);
        robot.port("1/robot").addProperty("ClnMode", "AT");
        robot.port("1/robot").addProperty("TimedCln", "MX");
        robot.port("1/robot").addProperty("ClnTime", 0);
        robot.port("1/robot").addProperty("Fan", "NM");
        robot.port("1/robot").addProperty("Beep", 0);
        robot.port("1/local").addProperty("ManStraight", "OF");
        robot.port("1/local").addProperty("ManTurn", "OF");
        robot.port("1/maintenance").addProperty("MaintTime", 40);
        robot.port("1/maintenance").addProperty("FilterTime", 70);
        robot.port("1/maintenance").addProperty("ClnRVC", 1);
        robot.port("1/maintenance").addProperty("FilterStatus", "Remind");
        robot.port("0/userinfo").add("userids", new com.google.gson.JsonArray());

        purifier = new Device("Bedroom purifier", "AirPurifier", "AC3829/10");
        purifier.port("1/air").addProperty("pwr", "1");
        purifier.port("1/air").addProperty("mode", "P");
        purifier.port("1/air").addProperty("om", "1");
        purifier.port("1/air").addProperty("pm25", 12);
        purifier.port("1/air").addProperty("iaql", 2);
        purifier.port("1/air").addProperty("rh", 45);
        purifier.port("1/air").addProperty("tvoc", 1);
        purifier.port("1/air").addProperty("dt", 0);
        purifier.port("1/air").addProperty("ddp", "1");
        purifier.port("1/air").addProperty("cl", false);
        purifier.port("1/air").addProperty("func", "PH");
        purifier.port("1/air").addProperty("rhset", 40);
        purifier.port("1/air").addProperty("uil", "1");
        purifier.port("1/air").addProperty("err", 0);
        purifier.port("1/sensor").addProperty("pm25", 12);
        purifier.port("1/fltsts").addProperty("fltsts0", 200);
        purifier.port("1/fltsts").addProperty("fltsts1", 1500);
        purifier.port("1/fltsts").addProperty("fltsts2", 2000);
        // the kinds of its HEPA and carbon filters (fltt1, fltt2: 4800 hours each) and its wick's hours left
        purifier.port("1/fltsts").addProperty("fltt1", "A3");
        purifier.port("1/fltsts").addProperty("fltt2", "C7");
        purifier.port("1/fltsts").addProperty("wicksts", 3600);

        InetAddress address = InetAddress.getLoopbackAddress();
        StandIns.point("homecare.mdns.address", address.getHostAddress());
        // JmDNS reads its port from net.mdns.port; one of its own per process keeps what another
        // test process announces (the same names, other ids) out of this one's discovery.
        try (DatagramSocket free = new DatagramSocket(0, address)) {
            StandIns.point("net.mdns.port", String.valueOf(free.getLocalPort()));
        }
        jmdns = JmDNS.create(address, "dicomm-standin");
        jmdns.registerService(robot.service());
        jmdns.registerService(purifier.service());
    }

    /** An appliance that has joined the home network from its setup access point: announced here too. */
    public synchronized Device join(String name, String type, String modelId, String macAddress) throws IOException {
        Device device = new Device(name, type, modelId);
        device.port("0/wifi").addProperty("macaddress", macAddress);
        jmdns.registerService(device.service());
        return device;
    }

    /** Starts the two appliances and their mDNS announcements, once per process. */
    public static synchronized DiCommStandIn start() {
        if (instance == null) {
            try {
                instance = new DiCommStandIn();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return instance;
    }
}
