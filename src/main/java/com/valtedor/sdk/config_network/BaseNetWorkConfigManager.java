/*
 * Provides the shared parts of Wi-Fi provisioning: reading the phone's current SSID, sending the
 * user to the Wi-Fi settings, and listening on a UDP port for the module's announcement.
 * listenerDeviceId owns one socket at a time, kept in socketListener under the instance lock, and
 * runs a background thread that receives datagrams until one parses and matches this run.
 * closeSocketListener ends that thread by closing the socket. The remaining methods are
 * overridable defaults that report no Wi-Fi list and a stopped SoftAP.
 */
package com.valtedor.sdk.config_network;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;

import com.valtedor.log.LogUtil;
import com.valtedor.sdk.bean.config_net.SoftApConfigNetBean;
import com.valtedor.sdk.bean.config_net.SoftApLinkParamBean;
import com.valtedor.sdk.bean.config_net.SoftApUdpBean;
import com.valtedor.sdk.bean.config_net.SoftApUdpEncryptionBean;
import com.valtedor.sdk.config_network.interfaces.ICheckSoftApCallback;
import com.valtedor.sdk.config_network.interfaces.IDiscoveryDeviceListener;
import com.valtedor.sdk.config_network.interfaces.ISoftApCallBack;
import com.valtedor.sdk.config_network.interfaces.ISoftApGetWifiListCallBack;
import com.valtedor.util.AESCBCUtil;
import com.valtedor.util.MxEncryptTool;
import com.valtedor.util.MxJsonUtils;

import org.json.JSONObject;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Base of the ways to put a module on the home Wi-Fi (SoftAP, EasyLink). Once the module has
 * joined, it announces itself with one UDP datagram to DEVICE_REPORT_PORT: JSON with its
 * Device_id, option, the ExtraData the app sent with the credentials, and either its deviceToken
 * or, encrypted, "didt" = AES-CBC("deviceId&deviceToken") keyed by MD5(key) (first half key,
 * second half IV). listenerDeviceId waits for the announcement carrying this run's ExtraData.
 * The SoftAP steps do nothing here; SoftAP_NetWorkConfigManager has them.
 */
public abstract class BaseNetWorkConfigManager {
    public static final int DEVICE_REPORT_PORT = 8002;
    private static final String TAG = "BaseNetWorkConfigManager";

    /**
     * The one live listening socket, or null. It is set by the caller's thread and cleared by the
     * listener thread, so every read-and-swap happens under synchronized(this).
     */
    private DatagramSocket socketListener;

    public void discoveryDevice(IDiscoveryDeviceListener discoveryDeviceListener) {
    }

    public boolean isCanGetWifiList() {
        return false;
    }

    public boolean isSoftApStopped() {
        return true;
    }

    public boolean isStopCheckSoftAp() {
        return true;
    }

    public void onDestory() {
        closeSocketListener();
    }

    public void startCheckSoftApVersion(Context context, ICheckSoftApCallback checkSoftApCallback) {
    }

    public void startSoftAp(Context context, SoftApLinkParamBean softApLinkParamBean, ISoftApCallBack softapCallBack) {
    }

    public void stopCheckSoftAP() {
    }

    public void stopSoftAp() {
    }

    public void sendGetWifiListOrder(Context context, ISoftApGetWifiListCallBack callBack) {
    }

    public void sendWifiInfoWithEncrypt(Context context, JSONObject json, ISoftApCallBack back) {
    }

    /** The name of the Wi-Fi the phone is on, without quotes; "" when none is known. */
    public String getSSID(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi == null ? null : wifi.getConnectionInfo();
        String ssid = info == null ? null : info.getSSID();
        // The system reports UNKNOWN_SSID when it cannot or will not name the network, for example
        // without location permission; that case and a missing connection both give "".
        if (ssid == null || WifiManager.UNKNOWN_SSID.equals(ssid)) {
            return "";
        }
        // Android puts quotes around names it can show as text, so a value of "Home" with its
        // quotes becomes Home; unquoted values and a lone quote character come back unchanged.
        return ssid.length() > 1 && ssid.startsWith("\"") && ssid.endsWith("\"") ? ssid.substring(1, ssid.length() - 1) : ssid;
    }

    /** The phone is not on the module's own Wi-Fi yet: the system's Wi-Fi settings open so the user can join it. */
    public void checkWifi(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity, such as
        // the application context.
        context.startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * Listens (on a thread of its own) until the announcement with this ExtraData arrives, then
     * tells the listener once; a failed listen tells it onDiscoveryDeviceFail, and closing the
     * listener (closeSocketListener, onDestory) tells it nothing: whoever stops it has its outcome.
     */
    public void listenerDeviceId(final boolean encrypted, final String key, final String extraData,
            final IDiscoveryDeviceListener listener) {
        // Keeps one listener per manager: closing the previous socket makes its thread leave
        // receive and exit without calling back.
        closeSocketListener();
        final DatagramSocket socket;
        try {
            // Created unbound so that address reuse can be set first, since the option must be set
            // before bind to take effect.
            socket = new DatagramSocket(null);
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(DEVICE_REPORT_PORT));
        } catch (IOException e) {
            LogUtil.w(TAG, "listenerDeviceId: can't listen: " + e.getMessage());
            if (listener != null) listener.onDiscoveryDeviceFail();
            return;
        }
        synchronized (this) {
            socketListener = socket;
        }
        new Thread(() -> {
            byte[] buffer = new byte[2048];
            while (!socket.isClosed()) {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                try {
                    // Blocks until a datagram arrives; closing the socket from another thread
                    // makes it throw, which ends the loop.
                    socket.receive(packet);
                } catch (IOException e) {
                    break;
                }
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                // A packet that does not parse, lacks the id or belongs to another run gives null,
                // and the loop keeps waiting, so stray traffic on the port is skipped.
                SoftApConfigNetBean bean = encrypted ? readEncrypted(text, key, extraData) : readPlain(text, extraData);
                if (bean != null) {
                    // Closing before the callback frees the port. The callback runs on this
                    // background thread, not the main thread.
                    closeSocketListener();
                    if (listener != null) listener.onDiscoveryDeviceSuccess(bean);
                    return;
                }
            }
            // Reached after receive failed. If closeSocketListener closed the socket there is no
            // callback; otherwise the listener hears onDiscoveryDeviceFail.
            if (listener != null && !socket.isClosed()) listener.onDiscoveryDeviceFail();
        }, TAG).start();
    }

    public void closeSocketListener() {
        DatagramSocket socket;
        synchronized (this) {
            socket = socketListener;
            socketListener = null;
        }
        // The close happens outside the lock; because the field was set to null inside it, a
        // second call finds null and does nothing.
        if (socket != null) {
            socket.close();
        }
    }

    private static SoftApConfigNetBean readPlain(String text, String extraData) {
        SoftApUdpBean udp = MxJsonUtils.fromJson(text, SoftApUdpBean.class);
        // A plain announcement must carry Device_id and this run's ExtraData; deviceToken and
        // option are copied even when they are null.
        if (udp == null || udp.getDevice_id() == null || !sameRun(extraData, udp.getExtraData())) {
            return null;
        }
        SoftApConfigNetBean bean = new SoftApConfigNetBean();
        bean.setDevice_id(udp.getDevice_id());
        bean.setDeviceToken(udp.getDeviceToken());
        bean.setOption(udp.getOption());
        return bean;
    }

    private static SoftApConfigNetBean readEncrypted(String text, String key, String extraData) {
        SoftApUdpEncryptionBean udp = MxJsonUtils.fromJson(text, SoftApUdpEncryptionBean.class);
        // Without a key nothing can be decrypted, so every encrypted announcement is passed over.
        if (udp == null || udp.getDidt() == null || key == null || !sameRun(extraData, udp.getExtraData())) {
            return null;
        }
        String md5 = MxEncryptTool.encryptMD5ToString(key);
        String plain = AESCBCUtil.decrypt(udp.getDidt(), md5.substring(0, 16), md5.substring(16));
        // A null result, or text without '&', drops the packet, and the listener keeps waiting.
        if (plain == null || !plain.contains("&")) {
            return null;
        }
        SoftApConfigNetBean bean = new SoftApConfigNetBean();
        // Splits at the first '&', so "abc&x&y" gives the id "abc" and the token "x&y".
        bean.setDevice_id(plain.substring(0, plain.indexOf('&')));
        bean.setDeviceToken(plain.substring(plain.indexOf('&') + 1));
        bean.setOption(udp.getOption());
        return bean;
    }

    private static boolean sameRun(String expected, String received) {
        // A null or empty expected value accepts any announcement. Otherwise the two texts must be
        // equal, so a packet without ExtraData never matches.
        return expected == null || expected.isEmpty() || expected.equals(received);
    }
}
