/*
 * Keeps a CoAP link over the local network to a device through FogCoap and tracks it in state:
 * connect moves it to connecting, and the device reporting itself online or sending data moves it
 * to connected. CoapListener is both the observe listener and the send listener, so it updates
 * state and forwards results to the ConnectionListener given to setCallback. updateInfo retargets
 * the link and reconnects when needed; isConnected also requires a connected Wi-Fi network.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.valtedor.sdk.coap.FogCoap;
import com.valtedor.sdk.coap.interfaces.ICreateObserveListener;
import com.valtedor.sdk.coap.interfaces.ISendMsgListener;

import org.json.JSONObject;

public class LanConnection extends DeviceConnection {

    public final String prefix = "";
    public String logTag;
    public Context context;
    public ConnectivityManager connectivityManager;
    public String ip;
    public int option;
    public FogCoap coapClient;
    public CoapListener observeListener;
    public ConnectionListener callback;
    /**
     * connect and disconnect change state and the client while holding this lock; updateInfo,
     * sendCommand and the listener callbacks do not take it.
     */
    public final Object lock = new Object();

    /**
     * STATE_DISCONNECTED: 未连接
     * STATE_CONNECTING: 正在连接
     * STATE_CONNECTED:  已连接
     */
    public final int STATE_DISCONNECTED = 0;
    public final int STATE_CONNECTING = 1;
    public final int STATE_CONNECTED = 2;
    public int state = STATE_DISCONNECTED;

    public LanConnection(Context context, String logTag, String ip, int option ) {
        super();
        this.context = context;
        this.ip = ip;
        this.logTag = logTag;
        this.option = option;
        connectivityManager = (ConnectivityManager) context.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE );
    }

    private void log(String message) {
        Logger.debug(logTag, String.format("DEBUG---Northwind - MXCHIP - Lan - %s", message));
    }

    @Override
    public boolean isConnected() {
        // True only when state is CONNECTED and at least one network reported by
        // ConnectivityManager is a connected Wi-Fi network; isReady uses the same test.
        if( STATE_CONNECTED == state ){
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            for(NetworkInfo i : networkInfo){
                if (i.isConnected() && ConnectivityManager.TYPE_WIFI ==  i.getType()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isReady() {
        return isConnected();
    }

    @Override
    public void connect() {
        log(String.format("connect(lan ip = %s, option = %s, connection = %s)", ip, option, state));
        synchronized (lock){
            // A null ip or any state other than DISCONNECTED makes the call a no-op, so repeated
            // calls while connecting or connected do nothing.
            if( null == ip || STATE_DISCONNECTED != state ){
                return;
            }
            state = STATE_CONNECTING;
            // An existing client is reused; disconnect and updateInfo clear it, so the next
            // connect builds one for the current ip, with option as its decimal string.
            if( null == coapClient ){
                coapClient = new FogCoap(String.valueOf(option), logTag, ip);
            }

            if( null == observeListener ){
                observeListener = new CoapListener();
            }
            coapClient.createObserve(observeListener);
        }
    }

    @Override
    public void disconnect() {
        synchronized (lock){
            state = STATE_DISCONNECTED;
            if( null != coapClient) {
                coapClient.onDestory();
                coapClient = null;
            }
        }
    }

    @Override
    public void sendCommand(String message) {
        // Local copy so the null check and the call use the same client if disconnect clears the
        // field meanwhile; with no client the message is dropped.
        FogCoap client = coapClient;
        if( null != client) {
            client.sendMessage(message, observeListener);
        }
    }

    @Override
    public void setCallback(ConnectionListener callback) {
        this.callback = callback;
    }

    @Override
    public void updateInfo(String newIp, int newOption) {
        if( null != newIp ){
            // Reconnect unless the ip is unchanged and either the new option is 0 or the old one
            // was non-zero. E.g. same ip, option 0 to 5: reconnect; same ip, 3 to 7: no reconnect,
            // though option becomes 7; a new ip always reconnects.
            boolean needReconnect = !(newIp.equals(ip) && (0 == newOption || 0 != option));
            log(String.format("update info - %s, %s, %s, %s, %s", needReconnect, ip, newIp, option, newOption));
            ip = newIp;
            option = newOption;
            if( needReconnect ) {
                // State is reset and the client destroyed first, because connect returns at once
                // unless state is DISCONNECTED.
                state = STATE_DISCONNECTED;
                if( null != coapClient ) {
                    coapClient.onDestory();
                    coapClient = null;
                }
                connect();
            }
        }
    }

    @Override
    public String getModel() {
        return "";
    }

    @Override
    public String getAddress() {
        return String.format("Lan connect, ip = %s, option = %s, connection = %s", ip, option, state);
    }

    public class CoapListener implements ICreateObserveListener, ISendMsgListener {

        @Override
        public void deviceIsOnLine(boolean isOnline) {
            log("OnLine = " + isOnline);
            // Online sets CONNECTED from any state; offline acts only when CONNECTED, dropping to
            // DISCONNECTED and calling onTimeout, so an offline report while CONNECTING leaves
            // state CONNECTING.
            if( isOnline ){
                state = STATE_CONNECTED;
            }else if( STATE_CONNECTED == state ){
                state = STATE_DISCONNECTED;
                if( null != callback ){
                    callback.onTimeout();
                }
            }
        }

        @Override
        public void onSendingMsg() {

        }

        @Override
        public void onDeviceRawData(String data) {
            // Any raw data marks the link connected, even when no callback is set.
            state = STATE_CONNECTED;
            ConnectionListener local = callback;
            if( null == local ){
                return;
            }
            try {
                JSONObject msg = new JSONObject(data);
                log("RawData = " + data);
                // onFailure gets state.reported when present, else the state object, else null;
                // data that is not valid JSON is printed and dropped before it is logged.
                JSONObject mjson = msg.optJSONObject("state");
                JSONObject reported = mjson == null ? null : mjson.optJSONObject("reported");
                local.onFailure(reported != null ? reported : mjson);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void isSuccess(boolean success) {
            log("Message result = " + success);
            // Only a true result reaches the callback, as onCancel; false is only logged.
            if( success ){
                ConnectionListener local = callback;
                if( null != local ){
                    local.onCancel();
                }
            }
        }
    }
}
