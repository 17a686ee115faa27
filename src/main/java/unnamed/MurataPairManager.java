/*
 * Runs pairing in three calls on the same object. init reads the appliance's wifi port for its MAC
 * address, startPairing writes the home network's credentials and arms a 30-second timeout, and
 * startDiscovery then watches LAN discovery for that appliance. The port's answers and errors are
 * reposted to the main handler, where the timeout also fires, and the sending flag lets only the
 * first of answer, error or timeout reach the listener. destroy cancels the timeout and drops the
 * port and the listener; discovery is ended separately with stopDiscovery.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.philips.cdp.dicommclient.networknode.NetworkNode;
import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.port.DICommPortListener;
import com.philips.cdp.dicommclient.port.common.WifiPort;
import com.philips.cdp.dicommclient.port.common.WifiPortProperties;
import com.philips.cdp.dicommclient.request.Error;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pairs a DiComm (Murata Wi-Fi module) appliance through its own access point. While the phone is
 * joined to the appliance's network the appliance answers at a fixed address: its "wifi" port gives
 * its MAC address and takes the home network's name and password. Once it has taken them it leaves
 * its access point; back on the home network, LAN discovery reports it when it has joined there.
 */
public final class MurataPairManager implements DiscoveryCallback {
    /**
     * The appliance's own address on its access point (192.168.1.1 on a phone joined to it);
     * setting homecare.dicomm.softap, "host" or "host:port".
     */
    public static final String APPLIANCE_ADDRESS = System.getProperty("homecare.dicomm.softap", "127.0.0.1");
    /**
     * How long the appliance has to take the home network's credentials.
     */
    public static final long SEND_TIMEOUT_MS = 30000L;

    public MurataPairListener listener;
    public WifiPort wifiPort;
    // MAC address of the appliance being paired, read from its wifi port; null until it answers.
    public String macAddress;
    // true from sending the credentials until the appliance answers, fails or times out
    public boolean sending;
    /**
     * Gates onAppliance, so discovery events before startDiscovery or after stopDiscovery are
     * ignored.
     */
    public boolean discovering;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance, so removeCallbacks cancels exactly the timeout that was posted.
     */
    public final Runnable sendTimeout = this::onSendTimeout;
    public final WifiPortListener portListener = new WifiPortListener();

    public interface MurataPairListener {
        void onError(PairError pairError);

        /**
         * The appliance has taken the home network's credentials and leaves its access point.
         */
        void onPairTimeout();

        void onPairSuccess(Device2 device);

        void onWifiListReceived(List nodes);
    }

    public void setListener(MurataPairListener listener) {
        this.listener = listener;
    }

    /**
     * Opens the link to the appliance on its access point and reads its wifi port, which names its
     * MAC address.
     */
    public void init() {
        // The port is built once and shared with startPairing; a second init only reloads it.
        if (wifiPort == null) {
            NetworkNode node = new NetworkNode();
            node.setIpAddress(APPLIANCE_ADDRESS);
            wifiPort = new WifiPort(new ConnectionFactory().createRequests(node));
            wifiPort.addPortListener(portListener);
        }
        wifiPort.reloadProperties();
    }

    /**
     * Sends the home network's name and password to the appliance. The answer, an error or the
     * timeout is reported to the listener.
     */
    public void startPairing(String ssid, String password) {
        // This is the same setup as init, so pairing also works without init. macAddress then
        // stays null unless the answer names it, and discovery falls back to any device not yet
        // added.
        if (wifiPort == null) {
            NetworkNode node = new NetworkNode();
            node.setIpAddress(APPLIANCE_ADDRESS);
            wifiPort = new WifiPort(new ConnectionFactory().createRequests(node));
            wifiPort.addPortListener(portListener);
        }
        Map<String, Object> properties = new HashMap<>();
        properties.put("ssid", ssid);
        // A null password is sent as an empty string, so both keys are always present.
        properties.put("password", password == null ? "" : password);
        sending = true;
        // Removing before reposting leaves at most one pending timeout; a repeated call restarts
        // the 30 seconds from now.
        handler.removeCallbacks(sendTimeout);
        handler.postDelayed(sendTimeout, SEND_TIMEOUT_MS);
        // Sent only after sending is set and the timer is armed, so even a quick answer finds the
        // flag and cancels the timer.
        wifiPort.putProperties(properties);
    }

    /**
     * Looks for the appliance on the home network; it is reported once discovery finds it.
     */
    public void startDiscovery() {
        DeviceManager manager = DeviceManager.getInstance();
        if (manager == null) {
            return;
        }
        discovering = true;
        // The listener is added before discovery starts, so the first reports are not missed.
        manager.addDiscoveryListener(this);
        manager.startDiscovery();
    }

    public void stopDiscovery() {
        discovering = false;
        DeviceManager manager = DeviceManager.getInstance();
        if (manager != null) {
            manager.removeDiscoveryListener(this);
            manager.stopDiscovery();
        }
    }

    public void destroy() {
        // Ends a pending send silently: the timeout is cancelled and the listener dropped, so
        // queued port answers reach no one.
        sending = false;
        handler.removeCallbacks(sendTimeout);
        if (wifiPort != null) {
            wifiPort.removePortListener(portListener);
            wifiPort = null;
        }
        listener = null;
    }

    public void onSendTimeout() {
        // Only a send still waiting is failed; an earlier answer or error has already cleared the
        // flag.
        if (sending) {
            sending = false;
            if (listener != null) {
                listener.onError(PairError.ConnectFailed);
            }
        }
    }

    /**
     * The appliance being paired: the one with the MAC address its wifi port gave, or, if it never
     * gave one, a found device that is not kept yet.
     */
    public boolean isPairedAppliance(UnsupportedAppliance found) {
        if (!(found instanceof Device2)) {
            return false;
        }
        Device2 device = (Device2) found;
        if (macAddress != null) {
            // Case is ignored, so a lower-case and an upper-case spelling of the same MAC match; a
            // device with no MAC never matches.
            return macAddress.equalsIgnoreCase(device.getMacAddress());
        }
        // With no MAC, the first unadded device that discovery reports is taken, whichever
        // appliance it is.
        return !device.added;
    }

    public void onAppliance(UnsupportedAppliance found) {
        // Found and updated devices both come through here, so an already known device that
        // changes is also matched.
        if (discovering && isPairedAppliance(found)) {
            // Discovery is stopped before reporting, so success is reported once; later events see
            // discovering as false.
            stopDiscovery();
            if (listener != null) {
                listener.onPairSuccess((Device2) found);
            }
        }
    }

    @Override
    public void onDeviceFound(UnsupportedAppliance device) {
        onAppliance(device);
    }

    @Override
    public void onDeviceUpdated(UnsupportedAppliance device) {
        onAppliance(device);
    }

    /**
     * Losing a device neither fails pairing nor stops discovery.
     */
    @Override
    public void onDeviceLost(UnsupportedAppliance device) {
    }

    /**
     * Port answers come on the link's thread; the listener hears them on the main thread.
     */
    public final class WifiPortListener implements DICommPortListener {
        @Override
        public void onPortUpdate(DICommPort port) {
            handler.post(() -> onWifiPortAnswer((WifiPortProperties) port.getPortProperties()));
        }

        @Override
        public void onPortError(DICommPort port, Error error, String errorData) {
            handler.post(() -> onWifiPortError());
        }
    }

    public void onWifiPortAnswer(WifiPortProperties properties) {
        // An answer without a MAC keeps the one already stored.
        if (properties != null && properties.getMacaddress() != null) {
            macAddress = properties.getMacaddress();
        }
        // The answer to the credentials: the appliance now leaves its access point.
        if (sending) {
            sending = false;
            handler.removeCallbacks(sendTimeout);
            if (listener != null) {
                listener.onPairTimeout();
            }
        }
    }

    public void onWifiPortError() {
        // Errors while nothing is being sent, such as a failed init read, reach no listener.
        if (sending) {
            sending = false;
            handler.removeCallbacks(sendTimeout);
            if (listener != null) {
                listener.onError(PairError.ConnectFailed);
            }
        }
    }
}
