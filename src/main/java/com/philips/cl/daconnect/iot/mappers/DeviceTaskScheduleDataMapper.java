package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.core.device.DeviceId;
import com.philips.cl.daconnect.iot.model.DeviceTaskSchedule;
import com.philips.cl.daconnect.iot.model.TaskSchedule;
import com.philips.cl.daconnect.iot.model.TaskScheduleId;
import com.philips.cl.daconnect.iot.response.TaskScheduleResponse;

import java.util.Map;

import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

public final class DeviceTaskScheduleDataMapper implements Mappers.DeviceTaskScheduleMapper {

    public final TaskConfigurationMapper taskConfigurationMapper;

    public DeviceTaskScheduleDataMapper(TaskConfigurationMapper taskConfigurationMapper) {
        this.taskConfigurationMapper = taskConfigurationMapper;
    }

    @Override
    public final TaskSchedule toDomainModel(TaskScheduleResponse taskScheduleResponse) {

        String portname = taskScheduleResponse.getPortName();

        // A response without a port name falls back to "Control", so the domain schedule always
        // carries a port name.
        if (portname == null) {
            portname = "Control";
        }

        return new TaskSchedule(new TaskScheduleId(taskScheduleResponse.getId()), taskScheduleResponse.getFriendlyName(), taskConfigurationMapper.toDomainModel(taskScheduleResponse.getTaskConfigurationResponse()), portname, taskScheduleResponse.getStartTime(), taskScheduleResponse.getTaskCommandResponse());
    }

    /**
     * Pairs a schedule with its device through the boxed constructor: a Kotlin call of that
     * constructor reaches the private unboxed one (a compiler fault with @JvmExposeBoxed).
     */
    public static DeviceTaskSchedule withDevice(TaskSchedule schedule, DeviceId deviceId) {
        return new DeviceTaskSchedule(schedule, deviceId);
    }

    @Override
    public Map<String, Object> toRequestDataMap(DeviceTaskSchedule taskSchedule) {

        // The "configuration" entry is a nested map. Its "standbyTask" value is the negation of
        // requireWakeUp, the inverse of what TaskConfigurationMapper does on the way in, so the
        // flag round-trips unchanged. For example, a response with standbyTask false gives
        // requireWakeUp true, which is written back as standbyTask false.
        return MapsKt.mapOf(TuplesKt.to("friendlyName", taskSchedule.getTaskSchedule().getName()), TuplesKt.to("startTime", taskSchedule.getTaskSchedule().getScheduledTime()), TuplesKt.to("configuration", MapsKt.mapOf(TuplesKt.to("runWhenOffline", taskSchedule.getTaskSchedule().getConfiguration().getRunWhenOffline()), TuplesKt.to("standbyTask", !taskSchedule.getTaskSchedule().getConfiguration().getRequireWakeUp()), TuplesKt.to("enabled", taskSchedule.getTaskSchedule().getConfiguration().getEnabled()))), TuplesKt.to("taskCommand", taskSchedule.getTaskSchedule().getCommand()), TuplesKt.to("portName", taskSchedule.getTaskSchedule().getPortName()));

    }

}
