/*
 * Holds the values for changing an existing timer: commands, day of week, hour, minute, time-zone
 * area and an enabled value, with no device id or name.
 */
package com.valtedor.sdk.bean.timer.update;

public class UpdateTimerBean {

    /**
     * commands : {"onoff":"00"}
     * day_of_week : *
     * enabled : 0
     * hour : 2
     * minute : 30
     * tz_area : Asia/Shanghai
     */

    private Object commands;
    private String day_of_week;
    /**
     * A primitive int, so a bean left unset carries 0, the value also shown in the sample above.
     */
    private int enabled;
    /**
     * Hour and minute stay strings, as in the create and read beans, with no range check.
     */
    private String hour;
    private String minute;
    private String tz_area;

    public Object getCommands() {
        return commands;
    }

    public String getDay_of_week() {
        return day_of_week;
    }

    public int getEnabled() {
        return enabled;
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    public String getTz_area() {
        return tz_area;
    }

    public void setCommands(Object commands) {
        this.commands = commands;
    }

    public void setDay_of_week(String day_of_week) {
        this.day_of_week = day_of_week;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public void setHour(String hour) {
        this.hour = hour;
    }

    public void setMinute(String minute) {
        this.minute = minute;
    }

    public void setTz_area(String tz_area) {
        this.tz_area = tz_area;
    }
}
