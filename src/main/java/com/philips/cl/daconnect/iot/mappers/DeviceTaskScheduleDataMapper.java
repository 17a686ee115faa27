package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.DeviceTaskSchedule;
import com.philips.cl.daconnect.iot.model.TaskConfiguration;
import com.philips.cl.daconnect.iot.model.TaskSchedule;
import com.philips.cl.daconnect.iot.model.TaskScheduleId;
import com.philips.cl.daconnect.iot.response.TaskScheduleResponse;

import java.util.Map;

import kotlin.collections.MapsKt;
import unnamed.Pairs;

/**
 * Converts task schedules between the response form and the domain model, and back into a request
 * body map.
 */
public final class DeviceTaskScheduleDataMapper implements Mappers.DeviceTaskScheduleMapper {

    public final TaskConfigurationMapper taskConfigurationMapper;

    @Override
    public final Map toRequestDataMap(Object o) {
        return toRequestDataMap((DeviceTaskSchedule) o);
    }

    public DeviceTaskScheduleDataMapper(TaskConfigurationMapper taskConfigurationMapper) {
        this.taskConfigurationMapper = taskConfigurationMapper;
    }

    @Override
    public final Object toDomainModel(Object o) {
        TaskScheduleResponse taskScheduleResponse = (TaskScheduleResponse) o;

        String portname = taskScheduleResponse.getPortName();

        // A schedule without a port name falls back to the "Control" port, so the domain model
        // never holds a null port.
        if (portname == null) {
            portname = "Control";
        }

        return new TaskSchedule(TaskScheduleId.constructor_impl(taskScheduleResponse.getId()), taskScheduleResponse.getFriendlyName(), (TaskConfiguration) taskConfigurationMapper.toDomainModel(taskScheduleResponse.getTaskConfigurationResponse()), portname, taskScheduleResponse.getStartTime(), taskScheduleResponse.getTaskCommandResponse(), null);
    }

    /**
     * Builds the request body; standbyTask is sent as the inverse of requireWakeUp, mirroring the
     * inversion in TaskConfigurationMapper so a round trip keeps the value.
     */
    public static Map toRequestDataMap(DeviceTaskSchedule taskSchedule) {

        return MapsKt.mapOf(Pairs.pair("friendlyName", taskSchedule.getTaskSchedule().getName()), Pairs.pair("startTime", taskSchedule.getTaskSchedule().getScheduledTime()), Pairs.pair("configuration", MapFactory.mapOf(Pairs.pair("runWhenOffline", taskSchedule.getTaskSchedule().getConfiguration().getRunWhenOffline()), Pairs.pair("standbyTask", !taskSchedule.getTaskSchedule().getConfiguration().getRequireWakeUp()), Pairs.pair("enabled", taskSchedule.getTaskSchedule().getConfiguration().getEnabled()))), Pairs.pair("taskCommand", taskSchedule.getTaskSchedule().getCommand()), Pairs.pair("portName", taskSchedule.getTaskSchedule().getPortName()));

    }

}
