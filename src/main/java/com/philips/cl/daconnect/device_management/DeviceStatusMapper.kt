/*
 * Routes a device status read to the Soft AP or BLE client, chosen by the onboarding device's
 * subtype. DaDeviceClient.deviceStatus and the polling built on it flatMap the matched ESPDevice
 * through it.
 */
package com.philips.cl.daconnect.device_management

import com.espressif.provisioning.ESPDevice
import com.philips.cl.daconnect.device_management.model.BleOnboardingDevice
import com.philips.cl.daconnect.device_management.model.DeviceStatus
import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import com.philips.cl.daconnect.device_management.model.SoftApOnboardingDevice
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

internal class DeviceStatusMapper(
    private val onboardingDevice: OnboardingDevice,
    private val client: DaDeviceClient,
) : Function<ESPDevice, Single<DeviceStatus>> {

    /**
     * An unknown subtype throws here, and flatMap delivers that as an error on the returned
     * Single.
     */
    override fun apply(device: ESPDevice) = when (onboardingDevice) {
        is SoftApOnboardingDevice -> client.deviceSoftApClient.deviceStatus(device)
        is BleOnboardingDevice -> client.deviceBleClient.deviceStatus(device)
        else -> throw NoWhenBranchMatchedException()
    }

}
