/*
 * Talks to one device over CoAP on port 5683 of its host: an observe on /sys/dev/status streams
 * the device's raw state JSON to a listener, and posts to /sys/dev/control send control commands.
 * Network work runs on a new thread for each call, and the shared observeRelation and coapClient
 * fields let a later createObserve or onDestory cancel the current observation. onDestory clears
 * deviceId, so later createObserve and reCreateObserve calls return early.
 */
package unnamed;

import android.net.Uri;

import com.valtedor.log.LogUtil;
import com.valtedor.sdk.coap.interfaces.ICreateObserveListener;
import com.valtedor.sdk.coap.interfaces.ISendMsgListener;
import com.valtedor.util.ControlUtils;

import org.eclipse.californium.core.CoapClient;
import org.eclipse.californium.core.CoapHandler;
import org.eclipse.californium.core.CoapResponse;
import org.json.JSONObject;

/*
    使用 CoAP 协议连接的设备
 */
public class CoapDeviceChannel extends DeviceSessionBase {
    public final String tag = CoapDeviceChannel.class.getSimpleName();

    /**
     * The constructor only stores the id and host; nothing connects until createObserve or
     * sendMessage runs.
     */
    public CoapDeviceChannel(String deviceId, String host) {
        this.deviceId = deviceId;
        this.host = host;
    }


    /**
     * 将设备的在线状态通知给订阅监听器
     *
     * @param online 是否在线
     */
    @Override
    public void setOnline(boolean online) {
        // Only the stored observeListener is told; with none set, the status change is dropped.
        if (observeListener != null) {
            observeListener.deviceIsOnLine(online);
        }
    }

    @Override
    public void createObserve(final ICreateObserveListener listener) {
        LogUtil.v(tag, "当前订阅使用的 host :: " + host + "   deviceId ===> " + deviceId);
        // An empty deviceId, as left by onDestory, makes this a no-op: no thread starts and the
        // flags stay unchanged.
        if ("".equals(deviceId)) {
            return;
        }
        // Both flags are set before the thread starts; onLoad checks isObserving, so notifications
        // after onDestory are dropped.
        isObserving = true;
        isStarted = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = null;
                try {
                    uri = Uri.parse("coap://" + host + ":5683/sys/dev/status");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Cancelling the previous relation and shutting down the previous client first
                // keeps repeated calls from leaving several observations open.
                if (observeRelation != null) {
                    observeRelation.proactiveCancel();
                }
                if (coapClient != null) {
                    coapClient.shutdown();
                }
                coapClient = new CoapClient(String.valueOf(uri));

                observeRelation = coapClient.observe(new CoapHandler() {
                    @Override
                    public void onLoad(CoapResponse response) {
                        // Every reply counts as loaded, including the success acknowledgements
                        // filtered out below.
                        notifyObserveLoaded();
                        // 忽略 status 为 success 的回复
                        if (!"{\"status\":\"success\"}".equals(response.getResponseText())) {
                            if (listener != null) {
                                String json = response.getResponseText();
                                try {
                                    JSONObject object = new JSONObject(json);
                                    // A reply lacking the state or reported object throws inside
                                    // this chain; the catch below swallows it, so such replies are
                                    // dropped.
                                    String icmsDeviceId = object.optJSONObject("state")
                                            .optJSONObject("reported")
                                            .optString("DeviceId");
                                    // Replies carrying another DeviceId are ignored; after
                                    // onDestory deviceId is empty, so real ids no longer match.
                                    if (deviceId.equals(icmsDeviceId)) {
                                        if (!isObserving) return;
                                        LogUtil.v(tag, "设备 ===> " + deviceId + " <=== 订阅返回 ===>  observe状态 ::: " + observeRelation.isCanceled());
                                        listener.onDeviceRawData(response.getResponseText());
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }


                    @Override
                    public void onError() {
                        LogUtil.v(tag, " <=== 设备订阅返回 ===> " + deviceId + " <=== onError() ===>   ");
                    }
                });
            }

        }).start();
    }

    @Override
    public void onDestory() {
        // The relation is cancelled before deviceId is emptied; the empty id is what makes
        // createObserve refuse to restart.
        if (observeRelation != null)
            observeRelation.proactiveCancel();
        isObserving = false;
        isActive = false;
        deviceId = "";
    }


    @Override
    public void reCreateObserve() {
        // Restarts with the observeListener field, the one setOnline notifies, rather than a
        // listener passed to an earlier createObserve.
        createObserve(observeListener);
    }

    @Override
    public void sendMessage(String jsonControl, final ISendMsgListener statusListener) {
        // When host equals defaultHost the listener is told of failure and nothing is posted.
        if (this.host.equals(defaultHost)) {
            if (statusListener != null)
                statusListener.isSuccess(false);
            return;
        } else {
            if (statusListener != null) {
                // onSendingMsg fires on the calling thread, before the background post starts.
                statusListener.onSendingMsg();
                LogUtil.v(tag, " <=== send lan msg ===>  正在发送局域网消息 ===> " + deviceId + " host ===> " + host + " ====== ");
            }
        }
        // The control JSON is converted on the calling thread, so the worker thread only sends the
        // prepared payload.
        final String content = ControlUtils.getContent(jsonControl);
        LogUtil.v(tag, " <=== send lan msg ===>  设备 ===> " + deviceId + " host ===> " + host);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri uri = null;
                try {
                    uri = Uri.parse("coap://" + host + ":5683/sys/dev/control");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Each message uses its own client, separate from the observe client, so sending
                // doesn't touch an open observation.
                CoapClient coapClient = new CoapClient(String.valueOf(uri));
                coapClient.post(new CoapHandler() {
                    @Override
                    public void onLoad(CoapResponse response) {
                        LogUtil.v(tag, " <=== send lan msg ===>  局域网消息发送 <===  成功  ===> " + deviceId + " host ===> " + host + " ====== ");
                        // Any reply that arrives reports success; its response code is not
                        // checked.
                        if (statusListener != null)
                            statusListener.isSuccess(true);
                    }

                    @Override
                    public void onError() {
                        LogUtil.v(tag, " <=== send lan msg ===>  局域网消息发送 <===  失败  ===> " + deviceId + " host ===> " + host);
                        if (statusListener != null)
                            statusListener.isSuccess(false);
                    }
                }, content, 0);
            }
        }).start();
    }

}
