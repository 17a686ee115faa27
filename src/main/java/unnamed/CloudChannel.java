/*
 * Links one device id to a cloud MQTT session. The MQTT host arrives asynchronously through
 * onData, and connect opens the client only once a host is known and a connect has been requested.
 * The started flag keeps a request made before the host arrives, so onData opens the session
 * later; disconnect clears both the flag and the client. Incoming shadow messages are split into
 * the reported state and the whole state for the listener, and a lost connection is reported as a
 * timeout.
 */
package unnamed;

import com.valtedor.sdk.bean.mqtt.MqttBaseResponseBean;
import com.valtedor.sdk.mqtt.MxMqttClient;
import com.valtedor.sdk.mqtt.interfaces.IConnectListener;

import io.bravotia.philips.mxchip.MqttHost;

import org.json.JSONObject;

/**
 * A local-network appliance reached through the cloud: the device shadow over MQTT, at the host the
 * cloud names for it (given through onData). Shadow reports go to the listener like LAN state
 * reports.
 */
public class CloudChannel extends DeviceConnection implements IConnectListener {
    public final String deviceId;
    public MqttHost host;
    public MxMqttClient client;
    public ConnectionListener callback;
    /**
     * Set by connect and cleared by disconnect; it remembers that a session is wanted while no
     * host is known yet.
     */
    public boolean started;

    public CloudChannel(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void setCallback(ConnectionListener listener) {
        this.callback = listener;
    }

    @Override
    public String getAddress() {
        return host == null ? null : host.getHost();
    }

    @Override
    public String getModel() {
        return "Cloud";
    }

    @Override
    public synchronized void connect() {
        started = true;
        // The client == null check means repeated connects, or a later host update through onData,
        // keep the existing session instead of opening a second one.
        if (host != null && client == null) {
            client = new MxMqttClient(host, MqttBaseResponseBean.class);
            client.startConnect(this);
        }
    }

    @Override
    public synchronized void onData(MqttHost info) {
        // Hosts for other device ids are ignored. A matching host replaces the stored one and
        // opens the session only if connect was already called.
        if (info != null && deviceId.equals(info.deviceId)) {
            host = info;
            if (started) {
                connect();
            }
        }
    }

    @Override
    public boolean isConnected() {
        return client != null && client.isConnect();
    }

    @Override
    public synchronized void disconnect() {
        started = false;
        if (client != null) {
            client.disconnect();
            // Cleared so that the next connect builds a fresh client.
            client = null;
        }
    }

    @Override
    public void sendCommand(String command) {
        // Commands are silently dropped while no client exists.
        if (client != null) {
            client.sendMessege(command);
        }
    }

    @Override
    public void onConnectionLost() {
        // The callback is read into a local once, so a concurrent setCallback(null) between the
        // check and the call cannot cause a NullPointerException.
        ConnectionListener local = callback;
        if (local != null) {
            local.onTimeout();
        }
    }

    @Override
    public boolean isPublishGetDataTopic() {
        return true;
    }

    @Override
    public void onMessageArrived(MqttBaseResponseBean bean, String message) {
        ConnectionListener local = callback;
        if (local == null) {
            return;
        }
        try {
            // Takes the "state" object of the shadow message, which is null if the message has
            // none. If state has a "reported" child, that child goes to onFailure; otherwise the
            // whole state does. A message that is not JSON throws inside the try and is only
            // printed.
            JSONObject state = new JSONObject(message).optJSONObject("state");
            JSONObject reported = state == null ? null : state.optJSONObject("reported");
            local.onFailure(reported != null ? reported : state);
            // Then the message itself, as data received (home redraws the device's card).
            local.onSuccess(state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
