/*
 * Builds an MQTT host description from a JSON object, filling the inherited bean fields through
 * its setters.
 */
package io.bravotia.philips.mxchip;

import com.valtedor.sdk.bean.mqtt.HostBean;

import java.util.Arrays;

import org.json.JSONObject;

public class MqttHost extends HostBean {

    public String deviceId;

    /**
     * A missing key makes getString throw, so no partly filled host is returned.
     */
    public MqttHost(JSONObject jHost) throws Exception {
        deviceId = jHost.getString("device_id");
        // The device list is fixed-size and holds only this host's own device id.
        setDevice_list(Arrays.asList(deviceId));

        setClient_id(jHost.getString("client_id"));
        setEndpoint(jHost.getString("endpoint"));
        setHost(jHost.getString("host"));
        setPath(jHost.getString("path"));
    }
}
