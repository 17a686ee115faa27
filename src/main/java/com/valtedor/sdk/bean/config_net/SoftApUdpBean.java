/*
 * Holds five strings, a device token, device id, option, extra data and status, with plain getters
 * and setters and no checks.
 */
package com.valtedor.sdk.bean.config_net;

/**
 * Defines no toString, so printing an instance shows Object's default class name and hash code.
 * SoftApUdpEncryptionBean shares four of these fields but carries didt in place of deviceToken.
 */
public class SoftApUdpBean {

    private String deviceToken;
    private String Device_id;
    private String option;
    private String ExtraData;
    private String Status;

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDevice_id() {
        return Device_id;
    }

    public String getExtraData() {
        return ExtraData;
    }

    public String getOption() {
        return option;
    }

    public String getStatus() {
        return Status;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDevice_id(String Device_id) {
        this.Device_id = Device_id;
    }

    public void setExtraData(String ExtraData) {
        this.ExtraData = ExtraData;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setStatus(String Status) {
        this.Status = Status;
    }
}
