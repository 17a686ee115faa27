package com.philips.cdp.dicommclient.port.common;

import com.philips.cdp2.commlib.core.port.PortProperties;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the maker's DiComm client SDK (not served): one schedule kept on an appliance: its
 * number there, name, on/off, time ("HH:mm"), days (one digit a day, e.g. "135") and the command
 * (port values) it applies.
 */
public class ScheduleListPortInfo implements PortProperties {
    private int scheduleNumber;
    private String name;
    private boolean enabled;
    private String scheduleTime;
    private String days;
    private Map<String, Object> command = new HashMap<>();

    public int getScheduleNumber() {
        return scheduleNumber;
    }

    public void setScheduleNumber(int scheduleNumber) {
        this.scheduleNumber = scheduleNumber;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getScheduleTime() {
        return scheduleTime;
    }

    public void setScheduleTime(String scheduleTime) {
        this.scheduleTime = scheduleTime;
    }

    public String getDays() {
        return days;
    }

    public void setDays(String days) {
        this.days = days;
    }

    public Map<String, Object> getCommand() {
        return command;
    }

    public void setCommand(Map<String, ?> command) {
        this.command = command == null ? new HashMap<>() : new HashMap<>(command);
    }
}
