/*
 * Describes one stored schedule read back for a device. It has the same command, day, hour, minute
 * and time-zone fields used to create one, plus an enabled value, a name, the end-user id and
 * creation and update times.
 */
package com.valtedor.sdk.bean.timer.get;

public class GetSchedulerDataBean{
    /**
     * commands : {"onoff":"00"}
     * day_of_week : *
     * enabled : 1
     * hour : 2
     * minute : 30
     * name : 开关
     * tz_area : Asia/Shanghai
     */

    private Object commands;
    /**
     * Creation and update times are kept as plain strings; nothing here parses or checks their
     * format.
     */
    private String create_time;
    private String day_of_week;
    private String device_id;
    /**
     * A primitive int, so a missing value reads as 0 rather than null; the sample above shows 1.
     */
    private int enabled;
    /**
     * The end-user id that the read-back schedule carries; the create bean has no such field.
     */
    private String enduser_id;
    private String hour;
    private String minute;
    private String name;
    private String tz_area;
    private String update_time;

    /**
     * Returns the commands value untyped, exactly as stored; callers must check its runtime type
     * themselves.
     */
    public Object getCommands() {
        return commands;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getDay_of_week() {
        return day_of_week;
    }

    public String getDevice_id() {
        return device_id;
    }

    public int getEnabled() {
        return enabled;
    }

    public String getEnduser_id() {
        return enduser_id;
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    public String getName() {
        return name;
    }

    public String getTz_area() {
        return tz_area;
    }

    public String getUpdate_time() {
        return update_time;
    }

    public void setCommands(Object commands) {
        this.commands = commands;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public void setDay_of_week(String day_of_week) {
        this.day_of_week = day_of_week;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setEnduser_id(String enduser_id) {
        this.enduser_id = enduser_id;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTz_area(String tz_area) {
        this.tz_area = tz_area;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }
}
