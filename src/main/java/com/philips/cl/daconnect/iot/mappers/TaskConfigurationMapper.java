/*
 * Converts a task configuration response into the domain TaskConfiguration.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.iot.model.TaskConfiguration;
import com.philips.cl.daconnect.iot.response.TaskConfigurationResponse;

public final class TaskConfigurationMapper implements Mappers.TaskConfigurationToDomain {

    @Override
    public final TaskConfiguration toDomainModel(TaskConfigurationResponse from) {

        // requireWakeUp is derived as the inverse of standbyTask: standbyTask true gives false,
        // and false gives true.
        return new TaskConfiguration(from.getEnabled(), from.getRunWhenOffline(), !from.getStandbyTask());
    }

}
