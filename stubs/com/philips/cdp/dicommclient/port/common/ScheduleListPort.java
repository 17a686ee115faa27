package com.philips.cdp.dicommclient.port.common;

import com.philips.cdp.dicommclient.port.DICommPort;
import com.philips.cdp.dicommclient.request.Error;
import com.philips.cdp.dicommclient.request.ResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import unnamed.DiCommRequests;

/**
 * Stand-in for the maker's DiComm client SDK (not served): the appliance's "schedules" port
 * (product 0). GET "schedules" gives the list as {"1":{"name":..},..}; GET "schedules/N" gives one
 * schedule {"name","enabled","time","days","product","port","command"}; POST adds one, PUT
 * "schedules/N" changes one, DELETE removes one. Each answer is read by its shape and told to the
 * schedule listener; the last full schedule read is this port's properties.
 */
public class ScheduleListPort extends DICommPort<ScheduleListPortInfo> {
    private static final String NAME = "schedules";
    private volatile SchedulePortListener schedulePortListener;

    public ScheduleListPort(DiCommRequests requests) {
        super(requests);
    }

    public void setSchedulePortListener(SchedulePortListener listener) {
        schedulePortListener = listener;
    }

    public void clearSchedulePortListener() {
        schedulePortListener = null;
    }

    public void getSchedules() {
        requests.getRequest(NAME, getDICommProductId(), scheduleHandler(0));
    }

    public void getScheduleDetails(int scheduleNumber) {
        requests.getRequest(NAME + "/" + scheduleNumber, getDICommProductId(), scheduleHandler(scheduleNumber));
    }

    public void addSchedule(String portName, int productId, String name, String time, String days, boolean enabled,
            Map<String, Object> command) {
        requests.postProperties(body(portName, productId, name, time, days, enabled, command), NAME,
                getDICommProductId(), scheduleHandler(0));
    }

    public void updateSchedule(int scheduleNumber, String portName, int productId, String name, String time,
            String days, boolean enabled, Map<String, Object> command) {
        requests.putProperties(body(portName, productId, name, time, days, enabled, command),
                NAME + "/" + scheduleNumber, getDICommProductId(), scheduleHandler(scheduleNumber));
    }

    /** After a delete the list is fetched again, so the listener hears the list without it. */
    public void deleteSchedule(int scheduleNumber) {
        requests.deleteRequest(NAME + "/" + scheduleNumber, getDICommProductId(), new ResponseHandler() {
            @Override
            public void onSuccess(String data) {
                getSchedules();
            }

            @Override
            public void onError(Error error, String errorData) {
                tellError(error, errorData);
            }
        });
    }

    @Override
    public void reloadProperties() {
        getSchedules();
    }

    @Override
    public String getDICommPortName() {
        return NAME;
    }

    @Override
    public int getDICommProductId() {
        return 0;
    }

    @Override
    public boolean supportsSubscription() {
        return false;
    }

    @Override
    public Class<ScheduleListPortInfo> getPortPropertiesClass() {
        return ScheduleListPortInfo.class;
    }

    @Override
    public void processResponse(String data) {
        read(data, 0);
    }

    private ResponseHandler scheduleHandler(final int scheduleNumber) {
        return new ResponseHandler() {
            @Override
            public void onSuccess(String data) {
                read(data, scheduleNumber);
                handleResponse(null);
            }

            @Override
            public void onError(Error error, String errorData) {
                tellError(error, errorData);
            }
        };
    }

    /** A reply with "time" or "command" is one schedule; otherwise each key is a schedule number. */
    private void read(String data, int scheduleNumber) {
        if (data == null) {
            return;
        }
        SchedulePortListener listener = schedulePortListener;
        try {
            JSONObject json = new JSONObject(data);
            if (json.has("time") || json.has("command")) {
                ScheduleListPortInfo info = parseSchedule(json, scheduleNumber);
                setPortProperties(info);
                if (listener != null) listener.onScheduleReceived(info);
                return;
            }
            List<ScheduleListPortInfo> list = new ArrayList<>();
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                JSONObject entry = json.optJSONObject(key);
                ScheduleListPortInfo info = entry == null ? new ScheduleListPortInfo() : parseSchedule(entry, 0);
                info.setScheduleNumber(Integer.parseInt(key));
                list.add(info);
            }
            if (listener != null) listener.onSchedulesReceived(list);
        } catch (JSONException | NumberFormatException e) {
            tellError(Error.NOT_UNDERSTOOD, data);
        }
    }

    static ScheduleListPortInfo parseSchedule(JSONObject json, int scheduleNumber) throws JSONException {
        ScheduleListPortInfo info = new ScheduleListPortInfo();
        info.setScheduleNumber(scheduleNumber);
        info.setName(json.optString("name", null));
        info.setEnabled(json.optBoolean("enabled"));
        info.setScheduleTime(json.optString("time", null));
        info.setDays(json.optString("days", null));
        Map<String, Object> command = new HashMap<>();
        JSONObject commandJson = json.optJSONObject("command");
        if (commandJson != null) {
            Iterator<String> keys = commandJson.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                command.put(key, commandJson.get(key));
            }
        }
        info.setCommand(command);
        return info;
    }

    private void tellError(Error error, String errorData) {
        SchedulePortListener listener = schedulePortListener;
        if (listener != null) listener.onError(error.ordinal());
        notifyError(error, errorData);
    }

    private static Map<String, Object> body(String portName, int productId, String name, String time, String days,
            boolean enabled, Map<String, Object> command) {
        Map<String, Object> body = new HashMap<>();
        body.put("name", name);
        body.put("enabled", enabled);
        body.put("time", time);
        body.put("days", days);
        body.put("product", productId);
        body.put("port", portName);
        body.put("command", command == null ? new HashMap<String, Object>() : command);
        return body;
    }
}
