/*
 * Copies the four provisioning flags from a protobuf StatusResponse into a DeviceStatus tagged as
 * protocol version 2.
 */
package com.philips.cl.daconnect.device_management.mappers;

import com.philips.cl.daconnect.device.StatusResponse;
import com.philips.cl.daconnect.device_management.model.DeviceProtocolVersion;
import com.philips.cl.daconnect.device_management.model.DeviceStatus;

public final class StatusResponseV2Mapper implements Mappers.DeviceStatusV2Mapper {
    public static final StatusResponseV2Mapper INSTANCE = new StatusResponseV2Mapper();

    @Override
    public final DeviceStatus toDomainModel(StatusResponse statusResponse) {
        // Argument order: Wi-Fi provisioned, Wi-Fi connected, cloud provisioned, cloud
        // provisioning in progress, then protocol version.
        return new DeviceStatus(statusResponse.getWifiProvisioned(), statusResponse.getWifiConnected(),
                statusResponse.getAwsProvisioned(), statusResponse.getAwsProvisioningInProgress(),
                DeviceProtocolVersion.VERSION_2);
    }
}
