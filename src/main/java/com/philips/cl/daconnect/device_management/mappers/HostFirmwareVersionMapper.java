/*
 * Parses the host firmware version string from a device info reply into a Version.
 */
package com.philips.cl.daconnect.device_management.mappers;

import com.philips.cl.daconnect.device.DeviceInfoResponse;
import com.philips.cl.daconnect.device_management.model.Version;

import timber.log.Timber;

public final class HostFirmwareVersionMapper implements Mappers.FirmwareVersionMapper {
    public static final HostFirmwareVersionMapper INSTANCE = new HostFirmwareVersionMapper();

    @Override
    public final Version toDomainModel(DeviceInfoResponse deviceInfoResponse) {
        try {
            return Version.Companion.parse(deviceInfoResponse.getHostFirmwareVersion());
        } catch (Exception e) {
            Timber.Forest.e("Failed to parse host firmware version " + deviceInfoResponse.getHostFirmwareVersion());
            return new Version(0, 0, 0, null);
        }
    }
}
