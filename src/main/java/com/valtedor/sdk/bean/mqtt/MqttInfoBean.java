/*
 * Wraps a list of MQTT connection entries, one per device; unlike HostBean, each entry carries its
 * own device id next to client id, endpoint, host and path.
 */
package com.valtedor.sdk.bean.mqtt;

import java.util.List;

public class MqttInfoBean {

    /**
     * Stays null until set; no default list is created.
     */
    private List<MqttInfos> mqttinfos;

    public List<MqttInfos> getMqttinfos() {
        return mqttinfos;
    }

    public void setMqttinfos(List<MqttInfos> mqttinfos) {
        this.mqttinfos = mqttinfos;
    }

    /**
     * A non-static inner class, so creating one directly needs an enclosing MqttInfoBean instance;
     * each entry is a mutable holder with no validation.
     */
    public class MqttInfos {
        private String client_id;
        private String device_id;
        private String endpoint;
        private String host;
        private String path;

        public String getClient_id() {
            return client_id;
        }

        public String getDevice_id() {
            return device_id;
        }

        public String getEndpoint() {
            return endpoint;
        }

        public String getHost() {
            return host;
        }

        public String getPath() {

            return path;
        }

        public void setClient_id(String client_id) {
            this.client_id = client_id;
        }

        public void setDevice_id(String device_id) {
            this.device_id = device_id;
        }

        public void setEndpoint(String endpoint) {
            this.endpoint = endpoint;
        }

        public void setHost(String host) {
            this.host = host;
        }

        public void setPath(String path) {
            this.path = path;
        }
    }

}
