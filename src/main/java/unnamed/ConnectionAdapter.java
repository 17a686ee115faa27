/*
 * Combines several DeviceConnection transports behind one DeviceConnection. connect and disconnect
 * attach or detach every transport to this adapter and a shared Callback2, status queries report
 * true when any transport does, and events, address updates and data are broadcast to all of them.
 * Commands go to the first connected transport in array order; when none is connected they are
 * queued, and the oldest is retried each time a transport reports a failure through Callback2. A
 * debug-only text log of sends feeds the report returned by getAddress.
 */
package unnamed;

import io.bravotia.philips.mxchip.MqttHost;
import android.util.Log;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONObject;

public class ConnectionAdapter extends DeviceConnection {
    /**
     * Checked in array order, so earlier transports take priority in sendCommand.
     */
    public final DeviceConnection[] transports;
    public final String lineBreak = "<br>\n";
    /**
     * Null until appendLog first runs with debug logging enabled; getAddress appends it as is.
     */
    public StringBuilder log;
    /**
     * Raw list of command strings, oldest first; sendNextPending takes from index 0.
     */
    public final ArrayList pendingCommands;
    /**
     * Outer listener that Callback2 forwards results to; when it is null, results are dropped.
     */
    public ConnectionListener listener;
    public Callback2 callback;


    public ConnectionAdapter( DeviceConnection... connections) {
        this.pendingCommands = new ArrayList();
        this.transports = connections;
        this.callback = new Callback2();
    }

    private void appendLog(String string) {
        // Nothing is recorded unless debug logging is on, so log can stay null for the adapter's
        // whole lifetime.
        if(!Logger.isDebugEnabled()) {
            return;
        }
        StringBuilder logger;
        if ((logger = this.log) == null) {
            logger = new StringBuilder();
            log = logger;
        }
        String time = new Date().toLocaleString();
        logger.append(time).append(":").append(string).append(lineBreak);
        Log.i("CombinedTransport", "DEBUG---Contoso - MXCHIP" + '-' + string);
    }

    @Override
    public void connect() {
        for (DeviceConnection tranport : transports) {
            // Links the transport and sets the shared callback before connecting, so any result
            // raised during connect already reaches Callback2.
            tranport.onLinked(this);
            tranport.setCallback(this.callback);
            tranport.connect();
        }
    }

    @Override
    public void disconnect() {
        for (DeviceConnection tranport : transports) {
            tranport.onLinked(null);
            tranport.setCallback(null);
            tranport.disconnect();
        }
    }

    @Override
    public String getAddress() {
        // Builds an HTML-style report: each transport's model and address, separated by line
        // breaks, followed by the command log.
        StringBuilder builder = new StringBuilder();
        for (DeviceConnection tranport : transports) {
            builder.append(tranport.getModel()).append(":").append(lineBreak)
                    .append(tranport.getAddress()).append("<br><br>\n\n<br><br>\n\n");
        }
        builder.append("Commands").append(":").append(lineBreak).append(log);
        return builder.toString();
    }

    @Override
    public String getModel() {
        return "Combined";
    }

    @Override
    public boolean isConnected() {
        // The adapter counts as connected if any one transport is; the same any-of rule applies to
        // paired, updating and ready.
        for (DeviceConnection tranport : transports) {
            if (tranport.isConnected()) return true;
        }
        return false;
    }

    @Override
    public boolean isPaired() {
        for (DeviceConnection tranport : transports) {
            if (tranport.isPaired()) return true;
        }
        return false;
    }

    @Override
    public boolean isUpdating() {
        for (DeviceConnection tranport : transports) {
            if (tranport.isUpdating()) return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        for (DeviceConnection tranport : transports) {
            if (tranport.isReady()) return true;
        }
        return false;
    }

    @Override
    public void sendCommand(String command) {
        boolean sent = false;
        // Only the first connected transport gets the command, and the break keeps it from being
        // sent twice; with A down and B, C up, only B sends.
        for (DeviceConnection tranport : transports) {
            if (tranport.isConnected()) {
                appendLog(String.format("Send command(%s): %s", new Object[]{tranport.getModel(), command}));
                tranport.sendCommand(command);
                sent = true;
                break;
            }
        }
        if (!sent) {
            // no transport connected: keep the command for a later retry
            pendingCommands.add(command);
            appendLog(String.format("Not connected, can't send '%s'", new Object[]{command}));
        }
    }



    @Override
    public void setCallback(ConnectionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onEvent(String device, int event) {
        for (DeviceConnection tranport : transports) {
            tranport.onEvent(device, event);
        }
    }

    @Override
    public void updateInfo(String ip, int port) {
        for (DeviceConnection tranport : transports) {
            tranport.updateInfo(ip, port);
        }
    }

    @Override
    public void onData(MqttHost dataPack) {
        for (DeviceConnection tranport : transports) {
            tranport.onData(dataPack);
        }
    }

    /**
     * Retries the oldest queued command once; if still nothing is connected, sendCommand appends
     * it again at the end, so the queue keeps its size but rotates.
     */
    public final void sendNextPending() {
        if (pendingCommands.size() > 0) {
            sendCommand((String) pendingCommands.remove(0));
        }
    }

    /**
     * Shared by all transports through connect; passes each result on to the outer listener when
     * one is set.
     */
    public class Callback2 implements ConnectionListener {
        public Callback2() {
        }

        @Override
        public void onSuccess(JSONObject response) {
            if (listener != null) {
                listener.onSuccess(response);
            }
        }

        @Override
        public void onTimeout() {
            if (listener != null) {
                listener.onTimeout();
            }
        }

        @Override
        public void onFailure(JSONObject response) {
            if (listener != null) {
                listener.onFailure(response);
            }
            // Failure is the only event that drains the pending queue, one command per failure,
            // and it runs even when no listener is set.
            sendNextPending();
        }

        @Override
        public void onCancel() {
            if (listener != null) {
                listener.onCancel();
            }
        }
    }

}
