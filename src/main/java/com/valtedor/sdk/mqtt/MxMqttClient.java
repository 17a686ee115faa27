/*
 * Keeps one MQTT connection to a device's shadow topics using the Paho client. startConnect runs
 * ConnectThread, which creates the client with in-memory persistence and connects. subscribeTopics
 * then subscribes four device topics, publishes an empty get request and starts a heartbeat timer.
 * Replies reach MessageListener, are parsed into the bean class and passed to
 * IConnectListener.onMessageArrived, while sendMessege publishes commands on the update topic from
 * a new thread. The caller, connect, reconnect, timer and Paho threads all share the client,
 * listener and timer fields, and clearing connectListener stops those background paths from
 * acting.
 */
package com.valtedor.sdk.mqtt;

import android.util.Log;

import com.valtedor.log.LogUtil;
import com.valtedor.sdk.bean.mqtt.HostBean;
import com.valtedor.sdk.bean.mqtt.MqttBaseResponseBean;
import com.valtedor.sdk.bean.mqtt.MqttInfoBean;
import com.valtedor.sdk.mqtt.interfaces.IConnectListener;
import com.valtedor.util.BaseUtils;
import com.valtedor.util.ControlUtils;
import com.valtedor.util.MxJsonUtils;
import com.valtedor.util.Units;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.paho.client.mqttv3.IMqttActionListener;
import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.IMqttMessageListener;
import org.eclipse.paho.client.mqttv3.IMqttToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import unnamed.ShadowTopics;
import unnamed.ErrorLogger;

public class MxMqttClient<T extends MqttBaseResponseBean> {
    private static final String TAG = MxMqttClient.class.getSimpleName();
    /**
     * Built lazily by subscribeTopics and kept across onPause so reConnect can resubscribe;
     * disconnect clears it.
     */
    private IMqttMessageListener messageListener;
    /**
     * Set by startConnect; while it is null, the heartbeat, the reconnect poll and message
     * dispatch all do nothing.
     */
    private IConnectListener connectListener;
    /**
     * 定时器
     **/
    private Timer timer;
    private String host;
    private String deviceId;
    private String clientId;
    /**
     * Starts at zero, so the first send passes the throttle unless the interval exceeds the
     * current time value.
     */
    private long lastSendTime;
    private MqttClient mqttClient;
    private Class beanClass;

    /**
     * Only the first entry of the device list becomes the device id. A missing host, list, first
     * entry or client id is logged and thrown as a bare NullPointerException, and nothing connects
     * until startConnect.
     */
    public MxMqttClient(HostBean bean, Class<T> clazz) {
        if (bean == null) {
            ErrorLogger.log("HostBean  must not is null");
            throw new NullPointerException();
        }

        if (bean.getHost() == null || bean.getDevice_list() == null || bean.getDevice_list().get(0) == null || bean.getClient_id() == null) {
            ErrorLogger.log("host , deviceId and clientId  must not is null");
            throw new NullPointerException();
        }

        beanClass = clazz;
        host = bean.getHost();
        deviceId = bean.getDevice_list().get(0);
        clientId = bean.getClient_id();
    }

    public MxMqttClient(MqttInfoBean.MqttInfos bean, Class<T> clazz) {
        if (bean == null) {
            ErrorLogger.log("HostBean  must not is null");
            throw new NullPointerException();
        }

        if (bean.getHost() == null || bean.getDevice_id() == null || bean.getClient_id() == null) {
            ErrorLogger.log("host , deviceId and clientId  must not is null");
            throw new NullPointerException();
        }
        beanClass = clazz;
        host = bean.getHost();
        deviceId = bean.getDevice_id();
        clientId = bean.getClient_id();
    }

    /**
     * 断开MQTT
     */
    public void disconnect() {
        // Listeners are cleared first, so heartbeat ticks, reconnect polling and incoming messages
        // stop reaching the caller even if the broker disconnect throws.
        messageListener = null;
        connectListener = null;
        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                mqttClient.disconnect();
                LogUtil.v(TAG, "mqtt.connect.onDestory ::: 断开");
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
        cancelTimer();
    }

    public boolean isConnect() {
        if (mqttClient == null) return false;
        return mqttClient.isConnected();
    }

    /**
     * A zero interval lets every send through unless the time source has gone backwards since the
     * previous send.
     */
    public void sendMessege(String cmd) {
        sendMessege(cmd, 0);
    }

    /**
     * 停止心跳定时器
     */
    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    /**
     * 数据解析成MqttBaseResponseBean
     *
     * @param mqttMessage 收到的消息
     * @return 解析结果，失败时为null
     */
    private MqttBaseResponseBean parseMessage(MqttMessage mqttMessage) {
        // Parses the message payload text; any parse or cast failure yields null, so the listener
        // then gets a null bean along with the raw text.
        try {
            return (MqttBaseResponseBean) MxJsonUtils.fromJson(mqttMessage.toString(), beanClass);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * A previous timer is cancelled so repeated subscribes never stack heartbeats. The task runs
     * at once and then every 240 / 12 * 1000 = 20000 ms: it reports a dropped connection through
     * onConnectionLost, or, on a live one, publishes an empty get request if the listener asks for
     * it. Exceptions are caught because one escaping a TimerTask would end the timer thread.
     */
    private void scheduleHeartbeat() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    if (connectListener == null || mqttClient == null) {
                        return;
                    }
                    boolean connected = mqttClient.isConnected();
                    if (!connected) {
                        connectListener.onConnectionLost();
                    } else {
                        if (connectListener.isPublishGetDataTopic()) {
                            mqttClient.publish(ShadowTopics.getGetTopic(deviceId), new MqttMessage());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 0, 240 / 12 * 1000);
    }

    /**
     * Acts only on a connected client; the listeners stay set, which reConnect relies on.
     */
    public void onPause() {
        if (mqttClient != null && mqttClient.isConnected()) {
            try {
                // This disconnects the client and stops the heartbeat; reConnect resubscribes and restarts it.
                cancelTimer();
                mqttClient.disconnect();
                LogUtil.v(TAG, "mqtt.connect.onPause ::: 关闭连接");
            } catch (MqttException e) {
                e.printStackTrace();
            }
        }
    }

    public void reConnect() {
        // A one-element array lets the anonymous polling thread set the flag, since captured
        // locals must be effectively final.
        final boolean[] reConnecteds = {false}; // 是否重连成功
        // Does nothing when no client exists, for example after a failed startConnect discarded
        // it, or when the client is already connected.
        if (mqttClient != null && !mqttClient.isConnected()) {
            try {
                mqttClient.reconnect();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Polls every 500 ms until connected, disconnected, or the default
                        // connection timeout has passed.
                        final long deadline = System.currentTimeMillis() + MqttConnectOptions.CONNECTION_TIMEOUT_DEFAULT * 1000L;
                        // With Paho's default timeout of 30 seconds this is about 60 polls;
                        // disconnect ends the loop early by clearing connectListener.
                        while (!reConnecteds[0] && connectListener != null && System.currentTimeMillis() < deadline) {
                            try {
                                Thread.sleep(500);
                                if (mqttClient.isConnected()) {
                                    reConnecteds[0] = true;
                                    LogUtil.v(TAG, "mqttClientUtil.mqtt.connect ::: 重连成功，正在重新订阅  , 是否连接 :: " + mqttClient.isConnected());
                                    // If resubscribing throws, the flag is already set, so the
                                    // failure is only logged and not retried.
                                    if (messageListener != null) subscribeTopics();
                                }
                            } catch (Exception e) {
                                LogUtil.v(TAG, "mqttClientUtil.mqtt.connect ::: 重连订阅失败" + e.getMessage());
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                LogUtil.v(TAG, "mqttClientUtil.mqtt.connect.onResume ::: 正在尝试重连 , 是否连接 :: " + mqttClient.isConnected());
            } catch (MqttException e) {
                LogUtil.v(TAG, "mqttClientUtil.mqtt.connect.MqttException ::: 重连 " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Needs a connected client, and every MqttException reaches the caller. The subscriptions are
     * made before the get request is published, so a reply on a subscribed topic is routed to
     * messageListener.
     */
    private void subscribeTopics() throws MqttException {
        if (messageListener == null) {
            messageListener = new MessageListener();
        }
        mqttClient.subscribe(ShadowTopics.getGetWildcardTopic(deviceId), messageListener);
        mqttClient.subscribe(ShadowTopics.getUpdateAcceptedTopic(deviceId), messageListener);
        mqttClient.subscribe(ShadowTopics.getUpdateRejectedTopic(deviceId), messageListener);
        mqttClient.subscribe(ShadowTopics.getAiNoticeTopic(deviceId), messageListener);
        mqttClient.publish(ShadowTopics.getGetTopic(deviceId), new MqttMessage());
        scheduleHeartbeat();
    }

    /**
     * Sends are throttled by the time since the last accepted send. With lastSendTime 1000, a
     * current time of 1300 and a timeStep of 500, the gap of 300 is below 500. The command is
     * dropped with only a log line, and lastSendTime stays 1000.
     */
    public void sendMessege(final String cmd, long timeStep) {
        long currentTime = Long.parseLong(Units.getTime());
        long tempTime = currentTime - lastSendTime;
        if (tempTime >= timeStep) {
            LogUtil.v(TAG, " 最近两次mqtt消息发送时间间隔 ===> " + tempTime);
        } else {
            LogUtil.v(TAG, "mqtt消息发送过于频繁,当前间隔时间为 ===> " + tempTime);
            return;
        }

        // Publishing runs off the caller's thread with QoS 1 and no retain; the payload is the
        // ControlUtils content encoded in the platform default charset.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A send before the client exists is dropped here, but it still counts toward the
                // throttle because lastSendTime is set on the caller's thread.
                if (mqttClient == null) return;
                MqttTopic topic = mqttClient.getTopic(ShadowTopics.getUpdateTopic(deviceId));
                MqttMessage message = new MqttMessage();
                message.setQos(1);
                message.setRetained(false);
                message.setPayload(ControlUtils.getContent(cmd).getBytes());
                try {
                    LogUtil.v(TAG, "publish.msg ::: topic=" + ShadowTopics.getUpdateTopic(deviceId));
                    topic.publish(message);
                } catch (MqttException e) {
                    e.printStackTrace();
                }
            }
        }).start();
        lastSendTime = currentTime;
    }

    /**
     * Returns immediately; each call starts a new ConnectThread, which replaces the mqttClient
     * field with a new client.
     */
    public void startConnect(IConnectListener connectListener) {
        this.connectListener = connectListener;
        ConnectThread connectThread = new ConnectThread();
        connectThread.start();
    }

    /**
     * 连接线程
     */
    class ConnectThread extends Thread {
        @Override
        public void run() {
            try {
                mqttClient = new MqttClient(host, clientId, new MemoryPersistence());
                mqttClient.setCallback(new CallbackHandler());
                MqttConnectOptions options = new MqttConnectOptions();
                // The handshake was to skip the port (brokers reached through proxies); no
                // released Paho client (1.2.5 is the last) has setSkipPortDuringHandshake.
                IMqttToken mqttToken = mqttClient.connectWithResult(options);
                // connectWithResult has already blocked until the broker accepted, so the token is
                // complete before the action callback is attached.
                LogUtil.v(TAG, "mqtt.IMqttToken ::: " + mqttToken.isComplete());
                mqttToken.setActionCallback(new IMqttActionListener() {
                    @Override
                    public void onSuccess(IMqttToken iMqttToken) {
                        LogUtil.v(TAG, "mqtt.tok.setActionCallback.onSuccess ::: ");
                    }

                    @Override
                    public void onFailure(IMqttToken iMqttToken, Throwable throwable) {
                        LogUtil.v(TAG, "mqtt.tok.setActionCallback.onFailure ::: ");
                    }
                });
                // A subscribe failure lands in the same catch. The client is connected by then, so
                // it is kept rather than closed, but the listener still gets onConnectionLost.
                subscribeTopics();
            } catch (MqttException e) {
                e.printStackTrace();
                // Closing and nulling a client that is not connected makes isConnect return false
                // and reConnect skip it; a new startConnect is then needed.
                if (mqttClient != null && !mqttClient.isConnected()) {
                    try {
                        mqttClient.close();
                    } catch (MqttException ignored) {
                    }
                    mqttClient = null;
                }
                // A local copy keeps a concurrent disconnect from nulling the field between the
                // check and the call.
                IConnectListener listener = MxMqttClient.this.connectListener;
                if (listener != null) {
                    listener.onConnectionLost();
                }
            }
        }
    }

    /**
     * 连接状态回调
     */
    private class CallbackHandler implements MqttCallback {
        /**
         * Subscribed messages go to the MessageListener passed with each subscribe, so this
         * handler's messageArrived only logs.
         */
        @Override
        public void connectionLost(Throwable cause) {//连接丢失后停止心跳并通知监听者
            LogUtil.e(TAG, "mqtt.connectCallback.connectionLost ::: 连接丢失 " + Log.getStackTraceString(cause));
            cancelTimer();
            if (connectListener != null) {
                connectListener.onConnectionLost();
            }
        }

        @Override
        public void messageArrived(String topic, MqttMessage message) {//subscribe后得到的消息会执行到这里面
            LogUtil.v(TAG, "mqtt.connectCallback.messageArrived ::: topic=" + topic);

        }

        @Override
        public void deliveryComplete(IMqttDeliveryToken token) {//publish后的回调
            LogUtil.v(TAG, "mqtt.connectCallback.deliveryComplete ::: deliveryComplete.............");
        }

    }

    /**
     * 接收mqtt消息
     */
    private class MessageListener implements IMqttMessageListener {
        /**
         * Matching uses contains rather than equality and tries the branches in order, so the
         * first topic string found inside the received topic wins; topics that match none are
         * ignored.
         */
        @Override
        public void messageArrived(String topic, MqttMessage message) throws MqttException {
            LogUtil.d(TAG, "mqtt.messageListener.received.msg::: topic=" + topic);
            if (BaseUtils.isNullString(topic) || connectListener == null) return;

            // The wildcard get subscription is dropped on the first get-accepted reply, before the
            // payload is parsed and passed on.
            if (topic.contains(ShadowTopics.getGetAcceptedTopic(deviceId))) {//订阅的状态情况
                if (mqttClient != null) {
                    mqttClient.unsubscribe(ShadowTopics.getGetWildcardTopic(deviceId));
                }
                MqttBaseResponseBean bean = parseMessage(message);
                connectListener.onMessageArrived(bean, message.toString());
            } else if (topic.contains(ShadowTopics.getUpdateTopic(deviceId))) {
                MqttBaseResponseBean bean = parseMessage(message);
                connectListener.onMessageArrived(bean, message.toString());
            } else if (topic.contains(ShadowTopics.getAiNoticeTopic(deviceId))) {
                MqttBaseResponseBean bean = parseMessage(message);
                connectListener.onMessageArrived(bean, message.toString());
            }
        }
    }
}
