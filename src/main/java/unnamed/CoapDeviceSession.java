/*
 * Manages one lock's LAN session over CoAP on port 5683. createObserve first runs
 * ensureKeyThenSync, which may perform a key exchange on a new thread and then syncMessageId. Only
 * after a successful sync does startObserve subscribe to /sys/dev/status. Incoming frames are
 * checked against syncMsgId and a SHA-256 trailer, then decrypted and forwarded to
 * observeListener. Outgoing commands are built by SendMessageTask from the shared clientMsgId and
 * aesKey, and SendResponseHandler reports back through notifySendResult. Every failure path calls
 * setOnline(false), and the next successful result re-triggers a sync.
 */
package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import com.valtedor.locklib.utils.ByteUtil;
import com.valtedor.locklib.utils.ByteUtils;
import com.valtedor.log.LogUtil;
import com.valtedor.sdk.coap.CoapConstants;
import com.valtedor.sdk.coap.interfaces.ICreateObserveListener;
import com.valtedor.sdk.coap.interfaces.ISendMsgListener;
import com.valtedor.sdk.coap.interfaces.ISyncMessageIdListener;
import com.valtedor.sdk.coap.interfaces.StringCallback;
import com.valtedor.util.AESCBCUtil;
import com.valtedor.util.BaseUtils;
import com.valtedor.util.ControlUtils;
import com.valtedor.util.DigitalTrans;
import com.valtedor.util.MxEncryptTool;
import com.valtedor.util.OptionUtil;
import com.valtedor.util.SingleThreadPool;
import com.valtedor.util.TSLKeyPairGenerator;

import java.security.SecureRandom;
import java.util.Locale;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapHandler;
import org.eclipse.californium.core.CoapResponse;
import org.json.JSONException;
import org.json.JSONObject;

public class CoapDeviceSession extends DeviceSessionBase {
    /**
     * Connection states held in connectionState; setOnline moves between ONLINE and OFFLINE, and
     * INIT is only the starting value.
     */
    public final int STATE_INIT = 0;;
    public final int STATE_ONLINE = 1;

    public final int STATE_OFFLINE = 2;
    public final String TAG = CoapDeviceSession.class.getSimpleName();
    /**
     * Only a change from OFFLINE to ONLINE starts a re-sync, so a first success from INIT does
     * not.
     */
    public int connectionState = STATE_INIT;
    /**
     * Starts as the shared default secret; ensureKeyThenSync replaces it with a derived
     * 16-character key only while it still equals that default.
     */
    public String aesKey ;
    /**
     * Holds the value of BaseUtils.getTime() at the last sync attempt and drives the throttle in
     * syncMessageId.
     */
    public long lastSyncTime = 0;

    /**
     * Numeric string parsed with Integer.parseInt and tested by OptionUtil.isTls; when it is
     * empty, the default-secret cipher path is used everywhere.
     */
    public String tlsType;

    /**
     * Created lazily on the first TLS key exchange; while it is non-null, later calls skip the
     * exchange.
     */
    public TSLKeyPairGenerator keyPairGenerator;
    public CoapDeviceSession(String deviceId, String host) {
        super();
        this.deviceId = deviceId;
        this.host = host;
        aesKey = CoapConstants.FOUND_DEVICE_SECRET;
    }

    public CoapDeviceSession(String  tlsType, String deviceId, String host) {
        super();
        this.deviceId = deviceId;
        this.host = host;
        aesKey = CoapConstants.FOUND_DEVICE_SECRET;
        this.tlsType = tlsType;
    }
    /**
     * Drops any earlier observation and client before creating new ones, so at most one observe
     * relation per session stays live.
     */
    public final void startObserve() {
        isObserving = true;
        isStarted = true;
        Uri observeUri = null;
        try {
            observeUri = Uri.parse("coap://" + host + ":5683/sys/dev/status");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (observeRelation != null) observeRelation.proactiveCancel();
        if (coapClient != null) coapClient.shutdown();
        coapClient = new CoapClient(String.valueOf(observeUri));

        observeRelation = coapClient.observe(new CoapHandler() {
            public void onLoad(CoapResponse response) {

                String content = response.getResponseText();

                LogUtil.v(TAG, "coapResponse: " + response.isSuccess() +  ";size:" + response.getPayload().length);
                // This literal acknowledgement carries no frame, so it only signals that the
                // observation is loaded.
                if ("{\"status\":\"success\"}".equals(content)) {
                    notifyObserveLoaded();
                    return;
                }
                // Frame layout: 8 hex chars of message id, then ciphertext, then 64 hex chars of
                // SHA-256 over everything before the trailer.
                String s_msgId = content.substring(0, 8);
                int msgId = DigitalTrans.hexStringToAlgorism(s_msgId);
                String hash = content.substring(content.length() - 64, content.length());
                String hashExpected = MxEncryptTool.encryptSHA256ToString(content.substring(0, content.length() - 64));

                LogUtil.v(TAG, "设备 ===> " + deviceId + " <=== 订阅返回  clientMsgId --- " + msgId);
                // 校验消息 ID 是否落在同步后的有效范围内
                if (msgId >= 1 && msgId <= 2000000000
                        && (msgId >= syncMsgId || syncMsgId >= 2000000000 - msgIdOffset)
                        && (msgId <= syncMsgId + msgIdOffset || msgId >= 2000000000)
                        && (2000000000 - syncMsgId >= msgIdOffset || msgId >= syncMsgId
                        || msgIdOffset - (2000000000 - syncMsgId) + 1 >= msgId
                        || msgId >= syncMsgId)
                ) {
                    LogUtil.d("<----------------- 消息ID检验通过 ----------------->");
                    //消息ID检验通过
                    if (hashExpected.equals(hash)) {
                        LogUtil.d("<----------------- 哈希值检验通过 ----------------->");
                        //相同。哈希值检验通过
                        int msgNewId;
                        // An id at the 2000000000 ceiling resets the window to 1, matching the
                        // wrap that SendMessageTask applies to clientMsgId.
                        if (msgId >= 2000000000) {
                            msgNewId = 1;
                        } else {
                            msgNewId = msgId;
                        }
                        // Advancing syncMsgId moves the window forward, so a replayed older id
                        // fails the check on its next arrival.
                        syncMsgId = msgNewId;

                        String result = content.substring(8, content.length() - 64);
                        String realData;
                        if (!TextUtils.isEmpty(tlsType) && (OptionUtil.isTls(Integer.parseInt(tlsType)))) {

                            // TLS path: MD5 over the hex-decoded aesKey bytes followed by the
                            // upper-cased id characters. The upper-cased first and second halves
                            // of the digest hex are the two arguments to decryptNew.
                            String sharedKey = MxEncryptTool.encryptMD5ToString(ByteUtils.byteMerger(AESCBCUtil.hexStr2Bytes(aesKey), s_msgId.toUpperCase().getBytes()));
                            realData = AESCBCUtil.decryptNew(result, sharedKey.substring(0, sharedKey.length() / 2).toUpperCase(), sharedKey.substring(sharedKey.length() / 2).toUpperCase());
                        } else {
                            // Non-TLS path: MD5 over the default secret concatenated with the raw
                            // id text, split into halves the same way.
                            String encryptorObj = MxEncryptTool.encryptMD5ToString(CoapConstants.FOUND_DEVICE_SECRET + s_msgId);

                            String keyHex1 = encryptorObj.substring(encryptorObj.length() / 2, encryptorObj.length());
                            realData = AESCBCUtil.decrypt(result, encryptorObj.substring(0, encryptorObj.length() / 2), keyHex1);
                        }

                        if (realData != null) {
                            if (!"{\"status\":\"success\"}".equals(response.getResponseText())) {
                                if (observeListener != null) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(realData);
                                        JSONObject stateObj = jsonObject.optJSONObject("state");
                                        JSONObject reportedObj = stateObj.optJSONObject("reported");
                                        String devId = reportedObj.optString("DeviceId");
                                        // Frames whose state.reported.DeviceId differs from this
                                        // session are dropped silently; a JSON error is also
                                        // swallowed, and the observation still counts as loaded.
                                        if (deviceId.equals(devId)) {
                                            if (isObserving) {
                                                LogUtil.v(TAG, "设备 ===> " + deviceId + " <=== 订阅返回 ===>  observe状态 ::: " + observeRelation.isCanceled());
                                                observeListener.onDeviceRawData(realData);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            notifyObserveLoaded();
                        } else {
                            // After onDestory, deviceId is "", so a destroyed session no longer
                            // changes its online state.
                            if (!"".equals(deviceId)) {
                                setOnline(false);
                            }
                        }
                    } else {
                        //不同，哈希值检验不通过
                        LogUtil.d("<----------------- 哈希值检验不通过 ----------------->");

                        if (!"".equals(deviceId)) {
                            setOnline(false);
                        }
                    }
                } else {
                    LogUtil.d("<----------------- 消息ID检验不通过 ----------------->");
                    if (!"".equals(deviceId)) {
                        setOnline(false);
                    }
                }
            }
            @Override
            public void onError() {
                LogUtil.v(TAG, " <=== 设备订阅返回 ===> " + deviceId + " <=== onError() ===>   ");
                if (!"".equals(deviceId)) {
                    setOnline(false);
                }
            }
        });
    }
    /**
     * Reports a send outcome to the caller and mirrors it into the online state, so a successful
     * command also marks the device online.
     */
    public final void notifySendResult(ISendMsgListener sendMsgListener, boolean isSuccess) {
        if (sendMsgListener != null) {
            sendMsgListener.isSuccess(isSuccess);
        }
        if (!"".equals(deviceId)) {
            setOnline(isSuccess);
        }
    }

    @Override
    public void setOnline(boolean isOnLine) {
        if (isOnLine) {
            if (connectionState == STATE_OFFLINE) {
                ensureKeyThenSync(null);
            }
            connectionState = STATE_ONLINE;
        } else {
            connectionState = STATE_OFFLINE;
        }
        if (observeListener != null) observeListener.deviceIsOnLine(isOnLine);
    }

    public final void postCoap(String content, String payload, final StringCallback 回调) {
        Uri timeSyncUri = null;
        try {
            timeSyncUri = Uri.parse("coap://" + content);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CoapClient coapClient = new CoapClient(String.valueOf(timeSyncUri));
        coapClient.post(new CoapHandler() {
            @Override
            public void onLoad(CoapResponse response) {
                回调.callback(response.getResponseText());
            }

            @Override
            public void onError() {
                回调.callback(null);
            }
        }, payload, 50);
    }


    /**
     * Runs on a fresh thread, so callers return at once and listener callbacks arrive off the
     * caller's thread. Every branch ends in syncMessageId, including a failed key exchange.
     */
    public final void ensureKeyThenSync(ISyncMessageIdListener syncMessageIdListener) {
        new Thread(() -> {
            if (!TextUtils.isEmpty(tlsType) && OptionUtil.isTls(Integer.parseInt(tlsType))) {
                if (keyPairGenerator == null) {
                    // The generator is stored before the exchange completes, so a failed or null
                    // reply still leaves it set, and later calls go straight to sync.
                    keyPairGenerator = new TSLKeyPairGenerator();
                    keyPairGenerator.generateKeyPair();

                    String publicKey = keyPairGenerator.getPublicKey();
                    JSONObject sendJson = new JSONObject();
                    // random2 lies in 1000..9998, since nextInt(8999) returns 0..8998.
                    int fix_key = new SecureRandom().nextInt(8999) + 1000;
                    try {
                        sendJson.put("type", "config_encrypt");
                        sendJson.put("random2", fix_key);
                        sendJson.put("pk", publicKey);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    postCoap(host + ":5683/sys/dev/info/tls", sendJson.toString(), 回调json -> {

                        if (回调json == null) {
                            syncMessageId(syncMessageIdListener);
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(回调json);
                            byte[] bytes = ByteUtil.hexStringToBytes(jsonObject.getString("prekey"));
                            // The device's prekey is decrypted with the private key, byte-reversed
                            // as hex, and read as a base-16 int.
                            int i = Integer.parseInt( ByteUtil.hexReverse(keyPairGenerator.decryptDataInternal(bytes)),16);
                            int random1 = jsonObject.getInt("random1");
                            int sum = random1+fix_key;
                            if (TextUtils.equals(aesKey, CoapConstants.FOUND_DEVICE_SECRET)) {
                                // Derived key is the first 16 characters of the upper-cased
                                // SHA-256 of random1+random2+i. Example: random1 2000, random2
                                // 3000 and i 5 hash the value 5005.
                                aesKey = keyPairGenerator.getSHA256(sum+i).substring(0,16).toUpperCase(Locale.ROOT);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        syncMessageId(syncMessageIdListener);
                    });
                } else {
                    syncMessageId(syncMessageIdListener);
                }
            } else {
                syncMessageId(syncMessageIdListener);
            }

        }).start();
    }

    /**
     * Generates a fresh random syncMsgId and posts it as 8 hex chars with content format 0
     * (text/plain). The reply is parsed from hex into clientMsgId, the counter that
     * SendMessageTask increments.
     */
    public final void syncMessageId(ISyncMessageIdListener syncMessageIdListener) {
        // 限流：距上次同步不足 600 时直接返回
        if (Long.parseLong(BaseUtils.getTime()) - lastSyncTime < 600) return;
        // Stamped before the request is sent, so a failed sync also holds off the next attempt.
        lastSyncTime = Long.parseLong(BaseUtils.getTime());
        // 生成一个发送给服务器的消息ID
        int msgId = DigitalTrans.fetchRandom();
        syncMsgId = msgId;
        Uri sendMessageUri = null;
        try {
            sendMessageUri = Uri.parse("coap://" + host + ":5683/sys/dev/sync");
        } catch (Exception e) {
            e.printStackTrace();
        }
        CoapClient coapClient = new CoapClient(String.valueOf(sendMessageUri));

        coapClient.post(new CoapHandler() {
            @Override
            public void onLoad(CoapResponse response) {
                LogUtil.v(TAG, "startSyncMsgId.found.device  <=== onLoad ===>");
                clientMsgId = DigitalTrans.hexStringToAlgorism(response.getResponseText());
                if (syncMessageIdListener != null) {
                    syncMessageIdListener.onSyncMessgeIdSuccess();
                }
            }

            @Override
            public void onError() {
                if (syncMessageIdListener != null) {
                    syncMessageIdListener.onSyncMessgeIdFailed();
                }
                LogUtil.v(TAG, "startSyncMsgId.found.device  <=== onError ===>");
            }
        }, DigitalTrans.algorismToHEXString(msgId, 8), 0);
    }

    @Override
    public void createObserve(ICreateObserveListener observeListener) {
        // 先同步消息 ID，成功后再订阅
        ensureKeyThenSync(new ISyncMessageIdListener() {
            @Override
            public void onSyncMessgeIdSuccess() {
                // The listener is stored only after a successful sync, so observe callbacks never
                // see a listener whose session has not synced.
                CoapDeviceSession.this.observeListener = observeListener;
                LogUtil.v(TAG, "当前订阅使用的 host :: " + host + "   deviceId ===> " + deviceId);
                if (!"".equals(deviceId)) {
                    startObserve();
                }
            }

            @Override
            public void onSyncMessgeIdFailed() {
                setOnline(false);
            }
        });
    }

    /**
     * Cancels the observation and clears deviceId; after this, the online-state updates and
     * observe forwarding are skipped.
     */
    @Override
    public void onDestory() {
        if (observeRelation != null) observeRelation.proactiveCancel();
        isObserving = false;
        isActive = false;
        deviceId = "";
    }

    @Override
    public void reCreateObserve() {
        // Re-runs the whole sync-then-observe sequence with the listener already stored.
        createObserve(observeListener);
    }

    @Override
    public void sendMessage(String msg, ISendMsgListener listener) {
        // A session still on defaultHost has no LAN address, so the send fails at once without
        // onSendingMsg.
        if (host.equals(defaultHost)) {
           if (listener != null) listener.isSuccess(false);
           return;
        } else {
            if (listener != null) {
                listener.onSendingMsg();
                LogUtil.v(TAG, " <=== send lan msg ===> "
                        + " \n正在发送局域网消息 ===> " + deviceId + " \nhost ===> " + host + " \n====== ");
            }
        }
        msg = ControlUtils.getContent(msg);
        LogUtil.v(TAG, " <=== send lan msg ===> "
                + " 设备 ===> " + deviceId + " \nhost ===> " + host);
        // The content is transformed by ControlUtils.getContent first; encryption and posting then
        // happen in SendMessageTask on the pool thread.
        SingleThreadPool.execute(new SendMessageTask(this, msg, listener));
    }

    // 供 SendMessageTask / SendResponseHandler 读写会话状态
    public static int readClientMsgIdPre(CoapDeviceSession session) {
        return session.clientMsgId;
    }

    public static int writeClientMsgIdNew(CoapDeviceSession session, int clientMsgId) {
        session.clientMsgId = clientMsgId;
        return clientMsgId;
    }

    /**
     * Post-increment returns the value before the increment; the new value is read back through
     * readClientMsgId.
     */
    public static int incrementClientMsgId(CoapDeviceSession session) {
        return session.clientMsgId++;
    }

    public static int readClientMsgId(CoapDeviceSession session) {
        return session.clientMsgId;
    }

    public static String getAesKey(CoapDeviceSession session) {
        return session.aesKey;
    }

    public static String readTlsType(CoapDeviceSession session) {
        return session.tlsType;
    }

    public static String readHost(CoapDeviceSession session) {
        return session.host;
    }

    public static String readTag(CoapDeviceSession session) {
        return session.TAG;
    }

    public static String readDeviceIdForFailure(CoapDeviceSession session) {
        return session.deviceId;
    }

    public static String readHostForFailure(CoapDeviceSession session) {
        return session.host;
    }

    public static String readDeviceIdForSend(CoapDeviceSession session) {
        return session.deviceId;
    }

    public static String readHostForSend(CoapDeviceSession session) {
        return session.host;
    }

    public static String readDeviceIdForSuccess(CoapDeviceSession session) {
        return session.deviceId;
    }

    public static String readHostForSuccess(CoapDeviceSession session) {
        return session.host;
    }
}
