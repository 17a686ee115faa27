package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.DeviceTaskScheduleParams;

import java.util.Map;

import kotlin.collections.MapsKt;
import unnamed.Pairs;

/**
 * Builds the request body map for scheduling a device task.
 */
public final class DeviceTaskScheduleMapper implements Mappers.DeviceTaskScheduleParamsToRequest {

    @Override
    public Map toRequestDataMap(Object o) {
        return toRequestDataMap((DeviceTaskScheduleParams) o);
    }

    /**
     * Keys are the names the request body uses; renaming one changes what is sent.
     */
    public static Map toRequestDataMap(DeviceTaskScheduleParams input) {
        return MapsKt.mapOf(
                Pairs.pair("friendlyName", input.getName()),
                Pairs.pair("startTime", input.getScheduledTime()),
                Pairs.pair("configuration", MapsKt.mapOf(
                        Pairs.pair("runWhenOffline", input.getConfiguration().getRunWhenOffline()),
                        Pairs.pair("standbyTask", !input.getConfiguration().getRequireWakeUp()),
                        Pairs.pair("enabled", input.getConfiguration().getEnabled())
                )),
                Pairs.pair("taskCommand", input.getCommand()),
                Pairs.pair("portName", input.getPortName())
        );
    }
}
