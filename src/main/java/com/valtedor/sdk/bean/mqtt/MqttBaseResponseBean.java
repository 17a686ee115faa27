/*
 * Empty abstract Serializable base for MQTT response beans; it declares no members.
 */
package com.valtedor.sdk.bean.mqtt;

import java.io.Serializable;

public abstract class MqttBaseResponseBean implements Serializable {
}
