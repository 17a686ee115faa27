package standin.mxchip;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.californium.core.CoapResource;
import org.eclipse.californium.core.CoapServer;
import org.eclipse.californium.core.coap.CoAP;
import org.eclipse.californium.core.network.CoapEndpoint;
import org.eclipse.californium.core.server.resources.CoapExchange;
import org.json.JSONException;
import org.json.JSONObject;

import standin.StandIns;

/**
 * Stands in for a MXCHIP purifier on the phone's LAN (device D1 of {@link Purifier}), speaking
 * CoAP with option "0" (plain JSON): GET /sys/dev/info and /sys/dev/info/encryption (the
 * discovery replies), observable GET /sys/dev/status ({"state":{"reported":{...}}}) and POST
 * /sys/dev/control ({"state":{"desired":{...}}}, merged into its state, then every observer is
 * notified). CoAP fixes the port (5683), so it listens on a random 127.0.0.x and points the
 * discovery setting (homecare.mxchip.discovery) at that address.
 */
public final class MxchipLanStandIn {
    private static MxchipLanStandIn instance;

    public final Purifier device = Purifier.find("D1");
    public final String address;
    /** The commands that reached the device over the LAN, in order. */
    public final List<String> commands = new CopyOnWriteArrayList<>();
    private final CoapServer server = new CoapServer();
    private final CoapResource status = new CoapResource("status") {
        @Override
        public void handleGET(CoapExchange exchange) {
            exchange.respond(CoAP.ResponseCode.CONTENT, device.report());
        }
    };

    private MxchipLanStandIn() {
        Random random = new Random();
        CoapEndpoint endpoint = null;
        String host = null;
        for (int attempt = 0; endpoint == null; attempt++) {
            host = "127.0.0." + (2 + random.nextInt(250));
            CoapEndpoint candidate = new CoapEndpoint(new InetSocketAddress(host, 5683));
            try {
                candidate.start();
                endpoint = candidate;
            } catch (IOException e) {
                candidate.destroy();
                if (attempt > 50) throw new IllegalStateException("no free 127.0.0.x:5683", e);
            }
        }
        address = host;
        status.setObservable(true);
        status.setObserveType(CoAP.Type.CON);
        status.getAttributes().setObservable();
        CoapResource info = new CoapResource("info") {
            @Override
            public void handleGET(CoapExchange exchange) {
                exchange.respond(CoAP.ResponseCode.CONTENT, found());
            }
        };
        info.add(new CoapResource("encryption") {
            @Override
            public void handleGET(CoapExchange exchange) {
                exchange.respond(CoAP.ResponseCode.CONTENT, found());
            }
        });
        CoapResource control = new CoapResource("control") {
            @Override
            public void handlePOST(CoapExchange exchange) {
                String payload = exchange.getRequestText();
                commands.add(payload);
                boolean done = device.command(payload);
                exchange.respond(done ? CoAP.ResponseCode.CHANGED : CoAP.ResponseCode.BAD_REQUEST,
                        done ? "{\"status\":\"success\"}" : "{\"status\":\"failed\"}");
            }
        };
        server.addEndpoint(endpoint);
        server.add(new CoapResource("sys").add(new CoapResource("dev").add(info, status, control)));
        server.start();
        Purifier.watch(changed -> {
            if (changed == device) status.changed();
        });
    }

    /** Starts the device once per process and points homecare.mxchip.discovery at it. */
    public static synchronized MxchipLanStandIn start() {
        if (instance == null) {
            instance = new MxchipLanStandIn();
            StandIns.point("homecare.mxchip.discovery", instance.address + ":5683");
        }
        return instance;
    }

    /** The discovery reply: who the device is, its token and option "0" (no encryption). */
    private String found() {
        try {
            return new JSONObject().put("device_id", device.id).put("device_token", device.token).put("option", "0")
                    .put("type", device.type).put("modelid", device.modelId).put("name", device.name)
                    .put("swversion", device.swVersion).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
