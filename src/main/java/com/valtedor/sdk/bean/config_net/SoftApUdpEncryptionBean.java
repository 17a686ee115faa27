/*
 * Holds five strings, status, extra data, didt, option and device id, with plain getters and
 * setters and a toString that prints them all.
 */
package com.valtedor.sdk.bean.config_net;

public class SoftApUdpEncryptionBean {

    private String Status;
    private String ExtraData;
    /**
     * Not present in SoftApUdpBean, which carries deviceToken instead.
     */
    private String didt;
    private String option;
    private String Device_id;

    public String getDevice_id() {
        return Device_id;
    }

    public String getDidt() {
        return didt;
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

    public void setDevice_id(String Device_id) {
        this.Device_id = Device_id;
    }

    public void setDidt(String didt) {
        this.didt = didt;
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


    /**
     * Prints the fields in declaration order, Status first and Device_id last, with each value in
     * single quotes; unset fields appear as null.
     */
    @Override
    public String toString() {
        return "SoftApUdpEncryptionBean{" +
                "Status='" + Status + '\'' +
                ", ExtraData='" + ExtraData + '\'' +
                ", didt='" + didt + '\'' +
                ", option='" + option + '\'' +
                ", Device_id='" + Device_id + '\'' +
                '}';
    }
}
