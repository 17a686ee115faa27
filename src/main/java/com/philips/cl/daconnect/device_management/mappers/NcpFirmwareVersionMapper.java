/*
 * Parses the NCP firmware version string from a device info reply into a Version.
 */
package com.philips.cl.daconnect.device_management.mappers;

import com.philips.cl.daconnect.device.DeviceInfoResponse;
import com.philips.cl.daconnect.device_management.model.Version;

import timber.log.Timber;

public final class NcpFirmwareVersionMapper implements Mappers.FirmwareVersionMapper {
    public static final NcpFirmwareVersionMapper INSTANCE = new NcpFirmwareVersionMapper();

    @Override
    public final Version toDomainModel(DeviceInfoResponse deviceInfoResponse) {
        try {
            return Version.Companion.parse(deviceInfoResponse.getNcpFirmwareVersion());
        } catch (Exception e) {
            Timber.Forest.e("Failed to parse ncp firmware version " + deviceInfoResponse.getNcpFirmwareVersion());
            return new Version(0, 0, 0, null);
        }
    }
}
