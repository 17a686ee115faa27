/*
 * Runs SoftAP provisioning over one TCP socket to the device's own access point.
 * startCheckSoftApVersion connects on a background thread and parses the device's greeting. That
 * greeting sets option, tlsEnabled, bindToken and linkDevice, and the open socket is kept for the
 * next step. startSoftAp then sends the Wi-Fi credentials over the same socket, either in plain
 * JSON or through the sendWifiInfoWithEncrypt key exchange. It closes the socket and, if option
 * bit 0x04 is set, starts BindStatusPoller. stopSoftAp and onDestory reset all of this shared
 * session state.
 */
package com.valtedor.sdk.config_network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.valtedor.bluetooth.utils.AESUtil;
import com.valtedor.locklib.utils.ByteUtil;
import com.valtedor.log.LogUtil;
import com.valtedor.sdk.bean.config_net.SoftApLinkDeviceBean;
import com.valtedor.sdk.bean.config_net.SoftApLinkParamBean;
import com.valtedor.sdk.config_network.interfaces.ICheckSoftApCallback;
import com.valtedor.sdk.config_network.interfaces.IDiscoveryDeviceListener;
import com.valtedor.sdk.config_network.interfaces.ISoftApCallBack;
import com.valtedor.sdk.config_network.interfaces.ISoftApGetWifiListCallBack;
import com.valtedor.sdk.config_network.interfaces.WriteCallback;
import com.valtedor.util.BaseUtils;
import com.valtedor.util.MxJsonUtils;
import com.valtedor.util.OptionUtil;
import com.valtedor.util.TSLKeyPairGenerator;
import com.valtedor.util.Units;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public class SoftAP_NetWorkConfigManager extends BaseNetWorkConfigManager {

    public static final String TAG = SoftAP_NetWorkConfigManager.class.getSimpleName();
    /**
     * volatile so that the double-checked locking in getInstance never hands out a partly built
     * object.
     */
    public static volatile SoftAP_NetWorkConfigManager instance;

    public SoftApLinkDeviceBean linkDevice;
    public WifiManager.MulticastLock multicastLock;
    /**
     * checkStopped ends the connection retry loop. tlsEnabled is taken from the device's option
     * and picks the encrypted path in startSoftAp.
     */
    public boolean checkStopped = true, tlsEnabled;
    public Socket socket;
    /**
     * Read from the polling thread and the HTTP callback, hence volatile.
     */
    public volatile boolean softApStopped = true;
    public String deviceKey, extraData;
    /**
     * True only between startBindPolling and either the first successful pair-status response or
     * stopSoftAp.
     */
    public volatile boolean bindPending = false;
    /**
     * Keeps startBindPolling to one poller thread per session; only stopSoftAp resets it.
     */
    public boolean starting = false;
    /**
     * Feature bits: 0x04 adds the push fields and enables bind polling, 0x10 is set for Wi-Fi
     * logging, and 0x20 allows Wi-Fi list requests. It starts at 3 and is replaced by the device's
     * value in parseSoftApResponse.
     */
    public Integer option = 0x03;
    public String bindToken = "";
    /**
     * Kept in a field because the private key made for the request is needed again in the
     * asynchronous reply handler.
     */
    public TSLKeyPairGenerator keyPairGenerator;
    /**
     * Last failure from the connection loop, handed to onCheckSoftApFail.
     */
    public Exception lastException;

    /**
     * The context is used only by the call that creates the instance; later calls ignore it.
     */
    public static SoftAP_NetWorkConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (SoftAP_NetWorkConfigManager.class) {
                if (instance == null) {
                    instance = new SoftAP_NetWorkConfigManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * Static accessors give BindStatusPoller and PairStatusCallback access to session state.
     */
    public static SoftApLinkDeviceBean getLinkDevice(SoftAP_NetWorkConfigManager manager) {
        return manager.linkDevice;
    }

    public static boolean getBindPending(SoftAP_NetWorkConfigManager manager) {
        return manager.bindPending;
    }

    /**
     * Returns the value it was given, not the previous one.
     */
    public static boolean setBindPending(SoftAP_NetWorkConfigManager manager, boolean bindPending) {
        manager.bindPending = bindPending;
        return bindPending;
    }

    public static String getBindToken(SoftAP_NetWorkConfigManager manager) {
        return manager.bindToken;
    }

    public SoftAP_NetWorkConfigManager(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Created here but held only from startCheckSoftApVersion until onDestory.
        multicastLock = wifi.createMulticastLock("localWifi");
    }

    @Override
    public void discoveryDevice(IDiscoveryDeviceListener discoveryDeviceListener) {
        // Passes the key and extra data that startSoftAp builds; both are null before that call
        // and after stopSoftAp.
        listenerDeviceId(true, deviceKey, extraData, discoveryDeviceListener);
    }

    @Override
    public boolean isCanGetWifiList() {
        // With the default option 3 (0b11), 3 & 0x20 is 0, so this is false until the device
        // reports bit 0x20.
        return (option & 0x20) != 0;
    }

    @Override
    public boolean isSoftApStopped() {
        return softApStopped;
    }

    @Override
    public boolean isStopCheckSoftAp() {
        return checkStopped;
    }

    @Override
    public void onDestory() {
        // Set first so a running check loop stops before the lock is released and the socket is
        // closed.
        checkStopped = true;
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
        stopSoftAp();
    }

    @Override
    public void startCheckSoftApVersion(Context context, ICheckSoftApCallback checkSoftApCallback) {
        // Acquired on every call but released only in onDestory.
        multicastLock.acquire();
        checkStopped = false;
        // One-element arrays let the anonymous Runnable and parseSoftApResponse change these
        // flags. flag stops retries after a valid greeting, and canDo makes sure a greeting is
        // accepted only once.
        boolean[] flag = new boolean[]{true};
        boolean[] canDo = new boolean[]{true};
        String wifiName = getSSID(context);
        LogUtil.d(TAG, "startCheckSoftApVersion < ----- 连接的 Wi-Fi ------>");
        // The background attempt runs only when the phone is joined to one fixed SSID; otherwise
        // checkWifi(context) handles it instead.
        if (flag[0] && "PHILIPS Setup".equals(wifiName)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    int num = 0;
                    while (flag[0] && !checkStopped) {
                        // At most two passes over the network list.
                        if (num >= 2) {
                            break;
                        }
                        ConnectivityManager connectivityManager = context.getApplicationContext().getSystemService(ConnectivityManager.class);
                        Network[] networks = connectivityManager.getAllNetworks();
                        // With no networks listed, one attempt is still made; checkIndex then
                        // fails and the socket stays unbound.
                        int arrayLength = networks.length == 0 ? 1 : networks.length;
                        num++;
                        for (int i = 0; i < arrayLength; i++) {
                            try {
                                Socket mSocket = new Socket();
                                if (checkIndex(networks, i)) {
                                    Network network = networks[i];
                                    int type = connectivityManager.getNetworkInfo(network).getType();
                                    // Only Wi-Fi networks are tried, and binding the socket to one
                                    // sends the connection over that network even when another
                                    // network is the default.
                                    if (type != ConnectivityManager.TYPE_WIFI) {
                                        continue;
                                    }
                                    LogUtil.d(TAG, "network bindSocket~");
                                    network.bindSocket(mSocket);
                                }
                                // the device's own access point (10.0.0.1:30123); setting homecare.mxchip.softap
                                String[] softAp = System.getProperty("homecare.mxchip.softap", "127.0.0.1:30123").split(":");
                                InetAddress address = InetAddress.getByName(softAp[0]);
                                SocketAddress socketAddress = new InetSocketAddress(address, Integer.parseInt(softAp[1]));
                                // A connect taking more than 8 seconds throws and is handled by
                                // the catch below.
                                mSocket.connect(socketAddress, 8 * 1000);
                                InputStream inputStream = mSocket.getInputStream();
                                SoftApLinkDeviceBean bean = parseSoftApResponse(inputStream, flag, canDo);
                                if (bean != null) {
                                    // The connected socket is kept in the field for startSoftAp,
                                    // sendGetWifiListOrder and the encrypted exchange.
                                    socket = mSocket;
                                    checkSoftApCallback.isNewSoftAp(true, bean);
                                    return;
                                }
                                Thread.sleep(500);
                            } catch (Exception ex) {
                                // Any failure also sets checkStopped, so the outer while loop ends
                                // once the current pass is over.
                                lastException = ex;
                                LogUtil.v(TAG, "Exception ===> " + ex.getMessage());
                                ex.printStackTrace();
                                checkStopped = true;
                                //关闭连接
                                closeTcpSocket();
                            }
                        }
                    }
                    // Reached after two passes without a valid greeting or after a stop; a
                    // successful greeting returns before this point.
                    if (checkSoftApCallback != null) {
                        checkSoftApCallback.onCheckSoftApFail(lastException);
                    }
                }
            }).start();
        } else if (flag[0]) {
            checkWifi(context);
        }
    }

    //启动SoftAp
    @Override
    public void startSoftAp(Context context, SoftApLinkParamBean softApLinkParamBean, ISoftApCallBack softapCallBack) {
        softApStopped = false;
        // The timestamp is sent to the device as ExtraData and is also part of deviceKey.
        extraData = Units.getTime();
        JSONObject jsonObject = new JSONObject();
        JSONObject json = new JSONObject();
        if (softApLinkParamBean != null) {
            final String ssid = softApLinkParamBean.getSsid();
            final String password = softApLinkParamBean.getPassword();
            final String registration_id = softApLinkParamBean.getRegistration_id();
            final String push_type = softApLinkParamBean.getPush_type();
            final String app_id = softApLinkParamBean.getApp_id();
            final String secret = softApLinkParamBean.getSecret();
            final String user_id = softApLinkParamBean.getUser_id();
            final String deviceName = softApLinkParamBean.getDeviceName();
            // deviceKey is the plain join of SSID, password and timestamp, used later by
            // discoveryDevice.
            deviceKey = ssid + password + extraData;
            try {
                json.put("ssid", ssid);
                json.put("password", password);
                json.put("ExtraData", extraData);
                json.put("DeviceName", deviceName);
                // The push registration fields are added only when the device's option has bit
                // 0x04.
                if ((option & 0x4) != 0) {
                    json.put("registration_id", registration_id);
                    json.put("push_type", push_type);
                    json.put("app_id", app_id);
                    json.put("secret", secret);
                    json.put("user_id", user_id);
                }
                if (softApLinkParamBean.isWifilog()) {
                    // This changes the session's option itself. For example 3 | 0x10 = 19, and
                    // that value is sent and stays until stopSoftAp.
                    option = option | 0x10;
                }
                json.put("option", option);
                jsonObject.put("type", "config");
                jsonObject.put("data", json);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The encrypted path reports completion through its own callbacks and closes the socket
        // itself, so this method does nothing more.
        if (tlsEnabled) {
            sendWifiInfoWithEncrypt(context, json, softapCallBack);
            return;
        }
        try {
            // Needs the socket left open by a successful startCheckSoftApVersion.
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(jsonObject.toString().getBytes());
            outputStream.flush();

            InputStream inputStream = socket.getInputStream();
            // A single read of at most 256 bytes; any positive length counts as success, whatever
            // the content.
            byte[] bytes = new byte[256];
            int length = inputStream.read(bytes);

            LogUtil.w(TAG, "SoftAP  ===> startSoftAp - Result length ===> " + length);

            if (!socket.isClosed()) {
                LogUtil.d(TAG, "startSoftAp: close Socket~");
                socket.close();
            }
            // Bind polling starts before onSoftapFinished, and only for devices that report bit
            // 0x04.
            if (length > 0 && (option & 0x04) != 0) {
                startBindPolling(context, softapCallBack);
            }
            softapCallBack.onSoftapFinished(length > 0);

        } catch (IOException e) {
            LogUtil.e(TAG, "startSoftAp IOException ~");
            e.printStackTrace();
            softapCallBack.onSoftapFinished(false);
        }

    }

    @Override
    public void stopCheckSoftAP() {
        checkStopped = true;
    }

    @Override
    public void stopSoftAp() {
        LogUtil.d("stopSoftAp~");
        softApStopped = true;
        deviceKey = null;
        extraData = null;
        bindToken = "";
        // Back to the starting value 3, with no device-reported bits.
        option = Integer.parseInt("3"); // 重置
        linkDevice = null;
        bindPending = false;
        starting = false;
        // Both the listener and the TCP socket are closed, so a later session must run
        // startCheckSoftApVersion again.
        closeSocketListener();
        closeTcpSocket();
    }

    public final boolean checkIndex(Object[] array, int index) {
        return array != null && array.length > index;
    }

    public final void closeTcpSocket() {
        if (socket != null && !socket.isClosed()) {
            try {
                LogUtil.d("closeTCPSocket: close socket~");
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Nulled even when the close failed, so later code never reuses a socket that might be
        // broken.
        socket = null;
    }

    public final SoftApLinkDeviceBean parseSoftApResponse(InputStream inputStream, boolean[] flag, boolean[] canDo) {
        int num;
        byte[] bytes = new byte[10000];
        String result = "";
        String msg = "";
        boolean again = true;
        // Reads again when the decoded text does not re-encode to the same byte count, for example
        // when a multi-byte character was split at the end of a read. Each read replaces msg.
        while (again) {
            try {
                num = inputStream.read(bytes);
                msg = new String(bytes, 0, num, "utf-8");
                if (msg.getBytes().length == num) {
                    again = false;
                }
            } catch (IOException e) {
                e.printStackTrace();
                again = false;
            }
        }
        LogUtil.w(TAG, " startCheckSoftApVersion ===> SoftAP - 接收到设备SoftAp信息");
        if (!BaseUtils.isNullString(msg)) {
            int code = BaseUtils.getCode(msg);
            // Code 100 marks a valid greeting. canDo lets only the first one through, and clearing
            // flag and checkStopped stops further attempts.
            if (code == 100 && canDo[0]) {
                canDo[0] = false;
                flag[0] = false;
                checkStopped = true;
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    if (jsonObject.has("data")) {
                        result = jsonObject.getString("data");
                    }
                    if (!TextUtils.isEmpty(result)) {
                        JSONObject json = new JSONObject(result);
                        if (json.has("option")) {
                            // The device's option replaces the local value completely, and the TLS
                            // choice is made from it.
                            option = json.getInt("option");
                            LogUtil.w(TAG, " startCheckSoftApVersion ===> option ===> " + option);
                            tlsEnabled = OptionUtil.isTls(option);
                        }
                        if (json.has("bind_token") && json.has("bind_token")) {
                            bindToken = json.getString("bind_token");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // linkDevice is overwritten on every call with what the data block parses to, so a
        // greeting without code 100 replaces any earlier device.
        return linkDevice = MxJsonUtils.fromJson(result, SoftApLinkDeviceBean.class);
    }

    @Override
    public void sendGetWifiListOrder(Context context, ISoftApGetWifiListCallBack callBack) {
        JSONObject jsonObject = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("message", "scan ssid");
            json.put("code", 200);
            jsonObject.put("type", "ssid");
            jsonObject.put("rssi", -75);
            jsonObject.put("meta", json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The raw reply is passed on unparsed. It is the empty string when the write or read
        // failed, because sendAndReadResponse always calls back.
        sendAndReadResponse(jsonObject.toString().getBytes(), new WriteCallback() {
            @Override
            public void read(String res) {
                callBack.onWifiListResult(res);
            }
        });
    }

    @Override
    public void sendWifiInfoWithEncrypt(final Context context, final JSONObject json, final ISoftApCallBack back) {
        // A new key pair is made for each exchange; its public key is sent and its private key
        // decrypts the device's prekey.
        keyPairGenerator = new TSLKeyPairGenerator();
        keyPairGenerator.generateKeyPair();

        String publicKey = keyPairGenerator.getPublicKey();
        JSONObject jsonObject = new JSONObject();
        SecureRandom random = new SecureRandom();
        // random2 is in the range 1000 to 9998, because nextInt(8999) gives 0 to 8998.
        final int random2 = random.nextInt(8999) + 1000;
        try {
            jsonObject.put("type", "config_encrypt");
            jsonObject.put("random2", random2);
            jsonObject.put("pk", publicKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        sendAndReadResponse(jsonObject.toString().getBytes(StandardCharsets.UTF_8), (msg) -> {
            if (TextUtils.isEmpty(msg)) {
                LogUtil.d(TAG, "sendWifiInfoWithEncrypt: msg is empty~");
                // On an empty reply or a reply without prekey, the handler returns early and
                // onSoftapFinished is never called.
                return;
            }

            JSONObject jsonObject1 = new JSONObject();

            try {
                JSONObject json2 = new JSONObject(msg);
                String infoJString = json.toString();
                if (json2.has("prekey")) {
                    byte[] preKeyBytes = ByteUtil.hexStringToBytes(json2.getString("prekey"));
                    byte[] prekeyDecrypt = keyPairGenerator.decryptDataInternal(preKeyBytes);

                    // The decrypted prekey goes through ByteUtil.hexReverse and is then read as a
                    // base-16 int.
                    String hexReverse = ByteUtil.hexReverse(prekeyDecrypt);
                    int prekey = Integer.parseInt(hexReverse, 16);
                    // Both sides derive the shared secret from three numbers. For example, prekey
                    // 500, random2 1234 and random1 42 give key 1776, whose SHA-256 is the AES
                    // key.
                    int key = prekey + random2 + json2.getInt("random1");

                    String SHA256 = keyPairGenerator.getSHA256(key);
                    // Only the inner config object (ssid, password, options) is encrypted; the
                    // outer type and option fields go in the clear.
                    byte[] dataBytes = AESUtil.INSTANCE.encryptFog(SHA256, infoJString.getBytes());
                    String dataHex = ByteUtil.bytesToHexString(dataBytes);

                    jsonObject1.put("type", "config");
                    jsonObject1.put("option", option);
                    jsonObject1.put("data", dataHex);
                } else {
                    LogUtil.d(TAG, "sendWifiInfoWithEncrypt: msg not containsKey prekey~");
                    return;
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            sendAndReadResponse(jsonObject1.toString().getBytes(), (msg2) -> {
                // The socket is closed after the device's reply, as in the plain path, so no more
                // requests can be made in this session.
                if (!socket.isClosed()) {
                    LogUtil.d(TAG, "startSoftAp: close Socket~");
                    try {
                        socket.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // An empty reply, which includes a failed write or read, counts as failure.
                if (msg2.length() == 0) {
                    back.onSoftapFinished(false);
                } else {
                    if ((option & 0x04) != 0) {
                        startBindPolling(context, back);
                    }
                    back.onSoftapFinished(true);
                }
            });
        });
    }

    public final void startBindPolling(Context context, ISoftApCallBack back) {
        // No polling starts after stopSoftAp, and no second poller starts while one has already
        // been launched in this session.
        if (isSoftApStopped()) {
            return;
        }

        if (starting) {
            return;
        }

        starting = true;
        // Set before the thread starts so the poller's first loop check succeeds.
        bindPending = true;
        new Thread(new BindStatusPoller(this, context, back)).start();
    }

    public final void sendAndReadResponse(byte[] bytes, WriteCallback writeCallback) {
        String msg = "";
        try {
            OutputStream outputStream = socket.getOutputStream();
            outputStream.write(bytes);
            outputStream.flush();

            InputStream inputStream = socket.getInputStream();
            byte[] b = new byte[10000];
            boolean again = true;
            while (again) {
                // Blocks until data arrives. A read of 0 bytes loops again, and end of stream
                // stops with whatever was last decoded.
                int length = inputStream.read(b);
                if (length > 0) {
                    msg = new String(b, 0, length, StandardCharsets.UTF_8);
                    if (msg.getBytes().length == length) {
                        again = false;
                    }
                } else if (length < 0) {
                    again = false;
                }
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "startSoftAp write exception ~:" + e.getMessage());
            e.printStackTrace();
        } finally {
            LogUtil.w(TAG, "SoftAP  ===> startSoftAp - Result received, length ===> " + msg.length());
            // The callback runs on the calling thread in every case, with an empty string if an
            // exception came before any data.
            writeCallback.read(msg);
        }
    }

}
