/*
 * Mutable holder for a Wi-Fi ssid and password, a push registration id and type, app and user ids,
 * a device name, a secret and a wifilog flag. Each has a plain getter and setter.
 */
package com.valtedor.sdk.bean.config_net;

public class SoftApLinkParamBean {

    /**
     * Stored and returned unchanged; no field here is validated or trimmed.
     */
    private String password;
    private String ssid;
    private String registration_id;
    private String push_type;
    private String app_id;
    private String user_id;
    private String deviceName;
    private String secret;
    /**
     * Primitive, so it defaults to false and, unlike the string fields, is never null.
     */
    private boolean wifilog;

    public String getApp_id() {
        return app_id;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getPassword() {
        return password;
    }

    public String getPush_type() {
        return push_type;
    }

    public String getRegistration_id() {
        return registration_id;
    }

    public String getSecret() {
        return secret;
    }

    public String getSsid() {
        return ssid;
    }

    public String getUser_id() {
        return user_id;
    }

    public boolean isWifilog() {
        return wifilog;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setPush_type(String push_type) {
        this.push_type = push_type;
    }

    public void setRegistration_id(String registration_id) {
        this.registration_id = registration_id;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setWifilog(boolean wifilog) {
        this.wifilog = wifilog;
    }


    /**
     * Lists all eight string fields in declaration order, password and secret included as stored.
     * wifilog is not printed, so two objects that differ only in that flag print the same.
     */
    @Override
    public String toString() {
        return "SoftApLinkParamBean{" +
                "password='" + password + '\'' +
                ", ssid='" + ssid + '\'' +
                ", registration_id='" + registration_id + '\'' +
                ", push_type='" + push_type + '\'' +
                ", app_id='" + app_id + '\'' +
                ", user_id='" + user_id + '\'' +
                ", deviceName='" + deviceName + '\'' +
                ", secret='" + secret + '\'' +
                '}';
    }
}
