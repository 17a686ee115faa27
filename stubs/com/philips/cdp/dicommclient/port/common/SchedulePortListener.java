package com.philips.cdp.dicommclient.port.common;

import java.util.List;

/**
 * Stand-in for the maker's DiComm client SDK (not served): answers of an appliance's schedules
 * port: the list (numbers and names), one schedule in full, or a failed request (its error's
 * ordinal in com.philips.cdp.dicommclient.request.Error).
 */
public interface SchedulePortListener {
    void onSchedulesReceived(List<ScheduleListPortInfo> schedules);

    void onScheduleReceived(ScheduleListPortInfo schedule);

    void onError(int error);
}
