/*
 * Turns task schedule parameters into the key-value body of a request, with the three
 * configuration flags nested in their own map under the key configuration.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.DeviceTaskScheduleParams;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class DeviceTaskScheduleMapper implements Mappers.DeviceTaskScheduleParamsToRequest {

    @Override
    public Map<String, Object> toRequestDataMap(DeviceTaskScheduleParams input) {
        // standbyTask is the negation of requireWakeUp, so a task that needs wake-up is sent as
        // standbyTask false. All other values pass through unchanged.
        return MapsKt.mapOf(
                TuplesKt.to("friendlyName", input.getName()),
                TuplesKt.to("startTime", input.getScheduledTime()),
                TuplesKt.to("configuration", MapsKt.mapOf(
                        TuplesKt.to("runWhenOffline", input.getConfiguration().getRunWhenOffline()),
                        TuplesKt.to("standbyTask", !input.getConfiguration().getRequireWakeUp()),
                        TuplesKt.to("enabled", input.getConfiguration().getEnabled())
                )),
                TuplesKt.to("taskCommand", input.getCommand()),
                TuplesKt.to("portName", input.getPortName())
        );
    }
}
