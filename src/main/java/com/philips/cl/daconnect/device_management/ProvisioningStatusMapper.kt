/*
 * Reads a device's status through the Soft AP or BLE client, chosen by subtype, and converts it to
 * a provisioning status for DaDeviceClient.getProvisioningStatus.
 */
package com.philips.cl.daconnect.device_management

import com.espressif.provisioning.ESPDevice
import com.philips.cl.daconnect.device_management.model.BleOnboardingDevice
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningStatus
import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import com.philips.cl.daconnect.device_management.model.SoftApOnboardingDevice
import com.philips.cl.daconnect.extensions.asProvisioningStatus
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

internal class ProvisioningStatusMapper(
    private val onboardingDevice: OnboardingDevice,
    private val client: DaDeviceClient,
): Function<ESPDevice, Single<DeviceProvisioningStatus>> {

    /**
     * On error, handleProvisioningStatusError turns a DeviceProvisioningError with
     * DEVICE_UNAUTHORIZED into the UNAUTHORIZED value, and any other error passes through.
     * pollForAnyAuthorizedProvisioningStatus then turns UNAUTHORIZED back into an exception so it
     * can retry.
     */
    override fun apply(device: ESPDevice) = when (onboardingDevice) {
        is SoftApOnboardingDevice -> client.deviceSoftApClient
            .deviceStatus(device)
            .map { it.asProvisioningStatus() }
            .onErrorResumeNext { client.handleProvisioningStatusError(it) }
        is BleOnboardingDevice -> client.deviceBleClient
            .deviceStatus(device)
            .map { it.asProvisioningStatus() }
            .onErrorResumeNext { client.handleProvisioningStatusError(it) }
        else -> throw NoWhenBranchMatchedException()
    }
}
