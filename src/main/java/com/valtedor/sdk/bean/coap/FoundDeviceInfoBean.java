/*
 * Carries the fields of one LAN search answer. Only device_id, device_token and ip_address can be
 * set from outside through the setters shown; the other fields are only read.
 */
package com.valtedor.sdk.bean.coap;

/**
 * A device's answer to the LAN search (CoAP multicast), with snake_case fields kept as written.
 * An encrypting device sends "didt" (encrypted "deviceId&deviceToken") in place of the two; the
 * d01xx values stand for modelid (d0105), name (d0103) and swversion (d0121) on older modules.
 * ip_address is filled in from the answer's sender.
 */
public class FoundDeviceInfoBean {
    private String device_id;
    private String device_token;
    private String didt;
    private String option;
    private String type;
    private String modelid;
    private String name;
    private String swversion;
    private String ip_address;
    private String d0103;
    private String d0105;
    private String d0121;

    /**
     * Null in an encrypting device's answer, which carries didt instead; the setters let this and
     * device_token be filled in afterwards.
     */
    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_token() {
        return device_token;
    }

    public void setDevice_token(String device_token) {
        this.device_token = device_token;
    }

    public String getDidt() {
        return didt;
    }

    public String getOption() {
        return option;
    }

    public String getType() {
        return type;
    }

    public String getModelid() {
        return modelid;
    }

    public String getName() {
        return name;
    }

    public String getSwversion() {
        return swversion;
    }

    /**
     * Not part of the answer's body, so it stays null until setIp_address is called.
     */
    public String getIp_address() {
        return ip_address;
    }

    public void setIp_address(String ip_address) {
        this.ip_address = ip_address;
    }

    public String getD0103() {
        return d0103;
    }

    /**
     * Read alongside getModelid, since which of the two is set depends on the module.
     */
    public String getD0105() {
        return d0105;
    }

    public String getD0121() {
        return d0121;
    }
}
