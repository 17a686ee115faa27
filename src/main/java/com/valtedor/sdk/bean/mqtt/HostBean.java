/*
 * Holds one MQTT connection set (client id, endpoint, host, path) shared by a list of device ids,
 * as a plain Serializable bean with getters and setters.
 */
package com.valtedor.sdk.bean.mqtt;

import java.io.Serializable;
import java.util.List;

public class HostBean implements Serializable {

    private String client_id;
    /**
     * Device ids that share this one connection set; the getter returns the stored list itself, so
     * a caller that changes it changes this bean.
     */
    private List<String> device_list;
    private String endpoint;
    private String host;
    private String path;

    public String getClient_id() {
        return client_id;
    }

    public List<String> getDevice_list() {
        return device_list;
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

    public void setDevice_list(List<String> device_list) {
        this.device_list = device_list;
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
