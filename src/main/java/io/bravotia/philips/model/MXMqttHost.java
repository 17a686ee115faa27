/*
 * Builds an MQTT host description from a JSON object through the inherited setters; a missing key
 * makes org.json throw, so construction fails.
 */
package io.bravotia.philips.model;

import com.valtedor.sdk.bean.mqtt.HostBean;

import java.util.Arrays;

import org.json.JSONObject;

public class MXMqttHost extends HostBean {
    public String deviceId;

    public MXMqttHost(JSONObject jsonObject) throws Exception {
        // The device id is kept in the public field and is also the only entry in the device list.
        setDevice_list(Arrays.asList(deviceId = jsonObject.getString("device_id")));
        setClient_id(jsonObject.getString("client_id"));
        setEndpoint(jsonObject.getString("endpoint"));
        setHost(jsonObject.getString("host"));
        setPath(jsonObject.getString("path"));
    }
}
