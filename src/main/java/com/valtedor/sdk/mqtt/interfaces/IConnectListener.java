/*
 * Callback contract for one device's MQTT session: the client reports when the link drops and
 * hands over every shadow message in both forms. It also asks the listener whether a state request
 * should go out.
 */
package com.valtedor.sdk.mqtt.interfaces;

import com.valtedor.sdk.bean.mqtt.MqttBaseResponseBean;

/**
 * Told by MxMqttClient about one device's MQTT link: a lost connection, and each message on the
 * device's shadow topics (parsed bean and raw text). isPublishGetDataTopic says whether the
 * heartbeat should ask the device for its state again.
 */
public interface IConnectListener {
    void onConnectionLost();

    boolean isPublishGetDataTopic();

    void onMessageArrived(MqttBaseResponseBean bean, String message);
}
