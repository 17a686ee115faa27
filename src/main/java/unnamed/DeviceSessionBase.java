/*
 * Base class holding one device's CoAP client, its observe relation and its session flags.
 * Subclasses decide through setOnline what being online means.
 */
package unnamed;

import com.valtedor.sdk.coap.interfaces.ICreateObserveListener;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapObserveRelation;

/**
 * State shared by the LAN CoAP sessions of one device: its id and host, the status observation and
 * the listener it reports to. onDestory sets deviceId to "", which stops later observations.
 */
public abstract class DeviceSessionBase implements CoapClient2 {
    // host of a device with no LAN address: messages to it fail at once
    public final String defaultHost = "";
    public String deviceId;
    public String host;
    public ICreateObserveListener observeListener;
    public CoapClient coapClient;
    public CoapObserveRelation observeRelation;
    public boolean isObserving;
    public boolean isStarted;
    /**
     * Starts true, so a new session counts as active until something clears it.
     */
    public boolean isActive = true;
    // message ids: the device's next id, the id agreed at the last sync, and how far ahead of
    // that id an observed message may be
    public int clientMsgId;
    public int syncMsgId;
    /**
     * Kept as a final field, so every session uses the same window.
     */
    public final int msgIdOffset = 1000;

    public abstract void setOnline(boolean online);

    /**
     * Any reply on the observation shows the device is reachable.
     */
    public void notifyObserveLoaded() {
        // Called on every observe reply, so setOnline(true) repeats on each one, not only when the
        // state changes.
        setOnline(true);
    }
}
