/*
 * Plain holder for a device token, a device id and an option, all kept as strings, each with a
 * getter and setter that store and return values without checks or defaults.
 */
package com.valtedor.sdk.bean.config_net;

public class SoftApConfigNetBean {

    private String deviceToken;
    private String Device_id;
    private String option;

    public String getDeviceToken() {
        return deviceToken;
    }

    public String getDevice_id() {
        return Device_id;
    }

    public String getOption() {
        return option;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public void setDevice_id(String Device_id) {
        this.Device_id = Device_id;
    }

    public void setOption(String option) {
        this.option = option;
    }
}
