package standin.softap;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.StandardSocketOptions;
import java.nio.charset.StandardCharsets;

import standin.StandIns;
import standin.dicomm.DiCommStandIn;
import standin.mxchip.MxchipCloudStandIn;
import standin.mxchip.Purifier;

/**
 * Stands in for appliances in setup mode, each on its own access point ("PHILIPS Setup"), that
 * take the home network's name and password from the app and then leave their access point to
 * join it ({@link HomeWifi}):
 * <ul>
 * <li>an MXCHIP module, which answers TCP on 10.0.0.1:30123 on its access point (setting
 * {@code homecare.mxchip.softap}): it greets each connection with its identity and bind token,
 * lists the networks it sees, and takes a {"type":"config"} message;</li>
 * <li>a DiComm (Murata) module, which answers HTTP on 192.168.1.1 on its access point (setting
 * {@code homecare.dicomm.softap}): its "wifi" port gives its MAC address and takes the network's
 * name and password (PUT /0/wifi), its "device" port gives its name and model.</li>
 * </ul>
 * A module listens only while in setup mode ({@link Module#enterSetupMode()}, the button the user
 * presses on the appliance). Once it has joined the home network it comes online there: the MXCHIP
 * module at the MXCHIP cloud (standin.mxchip) under the bind token it gave the app, the DiComm one
 * on the LAN (standin.dicomm); with a wrong password it goes back to setup mode.
 */
public final class SoftApStandIn {
    private static SoftApStandIn instance;

    public final MxchipModule mxchip;
    public final DicommModule dicomm;

    /** What both modules share: the access point that is up in setup mode, and the network joined. */
    public abstract static class Module {
        public final int port = StandIns.freePort();
        /** The home network joined, null before. */
        public volatile String joinedSsid;
        volatile boolean setupMode;

        public synchronized void enterSetupMode() {
            if (!setupMode) {
                setupMode = true;
                open();
            }
        }

        synchronized void leaveSetupMode() {
            if (setupMode) {
                setupMode = false;
                close();
            }
        }

        /** Leaves the access point and joins the network given; back to setup mode if refused. */
        void join(String ssid, String password) {
            leaveSetupMode();
            if (Boolean.TRUE.equals(HomeWifi.joins(ssid, password))) {
                joinedSsid = ssid;
                online();
            } else {
                enterSetupMode();
            }
        }

        /** On the home network: it reaches its cloud or announces itself on the LAN. */
        abstract void online();

        abstract void open();

        abstract void close();
    }

    /** The MXCHIP module: its access point's TCP service. */
    public static final class MxchipModule extends Module {
        public final String deviceId = "D4";
        public final String bindToken = "BT" + Long.toHexString(System.nanoTime()).toUpperCase();
        public final String modelId = "AC0850/20";
        public final String name = "Air purifier";
        public final String type = "";
        public final String mac = "a0:b1:c2:00:00:04";
        /** 0x20: lists networks; 0x04: the app polls the cloud for the bind. */
        public final int option = 0x24;
        /** The last config message the app sent. */
        public volatile JsonObject config;
        private ServerSocket server;

        @Override
        void online() {
            Purifier.add(new Purifier(deviceId, name, type, modelId, mac, "1.0.0"));
            MxchipCloudStandIn.start().announce(bindToken, deviceId);
        }

        @Override
        void open() {
            try {
                server = new ServerSocket();
                // its own port again at once, while connections from its last time up still close
                server.setOption(StandardSocketOptions.SO_REUSEPORT, true);
                server.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 5);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            ServerSocket listening = server;
            Thread accept = new Thread(() -> {
                while (!listening.isClosed()) {
                    try {
                        Socket socket = listening.accept();
                        Thread session = new Thread(() -> serve(socket), "softap-mxchip-session");
                        session.setDaemon(true);
                        session.start();
                    } catch (IOException e) {
                        return;
                    }
                }
            }, "softap-mxchip");
            accept.setDaemon(true);
            accept.start();
        }

        @Override
        void close() {
            try {
                server.close();
            } catch (IOException ignored) {
            }
        }

        private void serve(Socket socket) {
            try (Socket s = socket) {
                JsonObject data = new JsonObject();
                data.addProperty("option", option);
                data.addProperty("bind_token", bindToken);
                data.addProperty("device_id", deviceId);
                data.addProperty("modelid", modelId);
                data.addProperty("name", name);
                data.addProperty("type", type);
                data.addProperty("swversion", "1.0.0");
                write(s, reply(100, data));
                InputStream in = s.getInputStream();
                byte[] buffer = new byte[10000];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    JsonObject message = JsonParser.parseString(new String(buffer, 0, length, StandardCharsets.UTF_8)).getAsJsonObject();
                    String type = message.has("type") ? message.get("type").getAsString() : "";
                    if (type.equals("ssid")) {
                        JsonObject ssids = new JsonObject();
                        int rssi = -40;
                        for (String network : HomeWifi.NETWORKS.keySet()) {
                            com.google.gson.JsonArray entry = new com.google.gson.JsonArray();
                            entry.add(1);
                            entry.add(rssi);
                            ssids.add(network, entry);
                            rssi -= 20;
                        }
                        JsonObject list = new JsonObject();
                        list.addProperty("type", "ssid");
                        JsonObject listData = new JsonObject();
                        listData.add("ssid", ssids);
                        list.add("data", listData);
                        write(s, list);
                    } else if (type.equals("config")) {
                        config = message;
                        write(s, reply(0, null));
                        s.close();
                        JsonObject given = message.getAsJsonObject("data");
                        join(given.get("ssid").getAsString(), given.get("password").getAsString());
                        return;
                    }
                }
            } catch (IOException | RuntimeException ignored) {
                // the app closed the connection
            }
        }

        private static JsonObject reply(int code, JsonObject data) {
            JsonObject meta = new JsonObject();
            meta.addProperty("code", code);
            JsonObject reply = new JsonObject();
            reply.add("meta", meta);
            if (data != null) reply.add("data", data);
            return reply;
        }

        private static void write(Socket socket, JsonObject message) throws IOException {
            OutputStream out = socket.getOutputStream();
            out.write(message.toString().getBytes(StandardCharsets.UTF_8));
            out.flush();
        }
    }

    /** The DiComm module: its access point's HTTP service, with its "wifi" and "device" ports. */
    public static final class DicommModule extends Module {
        public final String macAddress = "AA:BB:CC:5A:00:01";
        public final JsonObject device = new JsonObject();
        public final JsonObject wifi = new JsonObject();
        /** The appliance on the home network once it has joined it. */
        public volatile DiCommStandIn.Device lan;
        private HttpServer server;

        DicommModule() {
            device.addProperty("name", "Air purifier");
            device.addProperty("type", "AirPurifier");
            device.addProperty("modelid", "AC3829/10");
            device.addProperty("swversion", "1.0");
            wifi.addProperty("macaddress", macAddress);
            wifi.addProperty("ssid", "");
        }

        @Override
        void online() {
            try {
                lan = DiCommStandIn.start().join(device.get("name").getAsString(), device.get("type").getAsString(),
                        device.get("modelid").getAsString(), macAddress);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        void open() {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", this::handle);
            server.start();
        }

        @Override
        void close() {
            server.stop(0);
        }

        private void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            JsonObject port = path.equals("/0/wifi") ? wifi : path.equals("/0/device") ? device : null;
            String ssid = null;
            String password = null;
            byte[] answer;
            synchronized (this) {
                if (port != null && "PUT".equals(exchange.getRequestMethod())) {
                    JsonObject body = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
                    for (String key : body.keySet()) {
                        if (!key.equals("password")) port.add(key, body.get(key));
                    }
                    if (port == wifi && body.has("ssid")) {
                        ssid = body.get("ssid").getAsString();
                        password = body.has("password") ? body.get("password").getAsString() : "";
                    }
                }
                answer = port == null ? new byte[0] : port.toString().getBytes(StandardCharsets.UTF_8);
            }
            exchange.getResponseHeaders().add("Content-Type", "application/json");
            exchange.sendResponseHeaders(port == null ? 404 : 200, answer.length == 0 ? -1 : answer.length);
            if (answer.length > 0) {
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
            exchange.close();
            if (ssid != null) {
                String network = ssid;
                String secret = password;
                // the module leaves its access point once it has answered
                Thread leave = new Thread(() -> join(network, secret), "softap-dicomm-join");
                leave.setDaemon(true);
                leave.start();
            }
        }
    }

    private SoftApStandIn() {
        mxchip = new MxchipModule();
        dicomm = new DicommModule();
        StandIns.point("homecare.mxchip.softap", "127.0.0.1:" + mxchip.port);
        StandIns.point("homecare.dicomm.softap", "127.0.0.1:" + dicomm.port);
    }

    public static synchronized SoftApStandIn start() {
        if (instance == null) {
            instance = new SoftApStandIn();
        }
        return instance;
    }
}
