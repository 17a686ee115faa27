/*
 * Converts a device's OTA job response into DeviceOTAJobs. Each job response becomes an OTAJob
 * with the same id, queue and update times and execution number, kept in source order, and the
 * device id string is wrapped in a DeviceId.
 */
package com.philips.cl.daconnect.iot.mappers;

import com.philips.cl.daconnect.core.device.DeviceId;
import com.philips.cl.daconnect.iot.model.DeviceOTAJobs;
import com.philips.cl.daconnect.iot.model.OTAJob;
import com.philips.cl.daconnect.iot.response.DeviceOTAJobResponse;
import com.philips.cl.daconnect.iot.response.OTAJobResponse;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public final class OtaJobMapper implements Mappers.OtaJobToDomainMapper {

    @Override
    public DeviceOTAJobs toDomainModel(DeviceOTAJobResponse source) {
        Iterable jobs = source.getJobs();
        // The list is presized to the job count when the source is a collection, otherwise to 10.
        // No jobs gives an empty list, with the device id still set.
        ArrayList<OTAJob> jobList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(jobs, 10));

        for (OTAJobResponse job : (Iterable<OTAJobResponse>) jobs) {
            jobList.add(new OTAJob(
                    job.getJobId(),
                    job.getQueuedAt(),
                    job.getLastUpdatedAt(),
                    job.getExecutionNumber()
            ));
        }

        return new DeviceOTAJobs(jobList, new DeviceId(source.getDeviceId()));
    }

}
