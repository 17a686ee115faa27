package standin.mxchip;

import io.moquette.broker.Server;
import io.moquette.broker.config.MemoryConfig;
import io.moquette.interception.AbstractInterceptHandler;
import io.moquette.interception.messages.InterceptPublishMessage;
import io.netty.buffer.Unpooled;
import io.netty.handler.codec.mqtt.MqttMessageBuilders;
import io.netty.handler.codec.mqtt.MqttQoS;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.StandIns;

/**
 * Stands in for the MXCHIP cloud's MQTT broker (the host that the cloud's v2/host/ names) and
 * for the devices' shadows on it: a Moquette broker on the loopback, where each device of
 * {@link Purifier} answers "$aws/things/<id>/shadow/get" with ".../shadow/get/accepted" and
 * ".../shadow/update" (a command) with ".../shadow/update/accepted", both carrying its reported
 * state; a change that reaches the device another way (the LAN) is published as an update too.
 */
public final class MxchipBrokerStandIn {
    private static final Pattern SHADOW = Pattern.compile("\\$aws/things/([^/]+)/shadow/(get|update)");
    private static MxchipBrokerStandIn instance;

    private final Server broker = new Server();
    private final int port = StandIns.freePort();
    /** The commands that reached the devices over MQTT, in order. */
    public final java.util.List<String> commands = new java.util.concurrent.CopyOnWriteArrayList<>();

    private MxchipBrokerStandIn() throws IOException {
        Properties properties = new Properties();
        properties.setProperty("host", "127.0.0.1");
        properties.setProperty("port", String.valueOf(port));
        properties.setProperty("websocket_port", "disabled");
        properties.setProperty("allow_anonymous", "true");
        properties.setProperty("persistence_enabled", "false");
        broker.startServer(new MemoryConfig(properties), Collections.singletonList(new AbstractInterceptHandler() {
            @Override
            public String getID() {
                return "mxchip-shadows";
            }

            @Override
            public void onSessionLoopError(Throwable error) {
                error.printStackTrace();
            }

            @Override
            public void onPublish(InterceptPublishMessage message) {
                Matcher matcher = SHADOW.matcher(message.getTopicName());
                Purifier device = matcher.matches() ? Purifier.find(matcher.group(1)) : null;
                if (device == null) return;
                if (matcher.group(2).equals("get")) {
                    publish("$aws/things/" + device.id + "/shadow/get/accepted", device.report());
                    return;
                }
                String payload = message.getPayload().toString(StandardCharsets.UTF_8);
                commands.add(payload);
                if (!device.command(payload)) {
                    publish("$aws/things/" + device.id + "/shadow/update/rejected", "{\"code\":400,\"message\":\"no state.desired\"}");
                }
            }
        }));
        Purifier.watch(device -> publish("$aws/things/" + device.id + "/shadow/update/accepted", device.report()));
    }

    /** Starts the broker once per process. */
    public static synchronized MxchipBrokerStandIn start() {
        if (instance == null) {
            try {
                instance = new MxchipBrokerStandIn();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return instance;
    }

    /** The broker's address, as the cloud hands it to the app (a Paho URI). */
    public String uri() {
        return "tcp://127.0.0.1:" + port;
    }

    private void publish(String topic, String payload) {
        broker.internalPublish(MqttMessageBuilders.publish().topicName(topic).retained(false).qos(MqttQoS.AT_LEAST_ONCE)
                .payload(Unpooled.copiedBuffer(payload, StandardCharsets.UTF_8)).build(), "mxchip-shadows");
    }
}
