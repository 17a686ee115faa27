/*
 * Routes provisioning input to the Soft AP or BLE client according to the onboarding device's
 * subtype. DaDeviceClient.sendProvisionInput flatMapCompletables the matched ESPDevice through it
 * on the io scheduler.
 */
package com.philips.cl.daconnect.device_management

import com.espressif.provisioning.ESPDevice
import com.philips.cl.daconnect.device_management.model.BleOnboardingDevice
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningInput
import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import com.philips.cl.daconnect.device_management.model.SoftApOnboardingDevice
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.functions.Function

internal class ProvisionInputMapper(
    private val onboardingDevice: OnboardingDevice,
    private val client: DaDeviceClient,
    private val input: DeviceProvisioningInput
) : Function<ESPDevice, Completable> {

    /**
     * Any other subtype throws, and flatMapCompletable surfaces that as an error on the
     * Completable.
     */
    override fun apply(device: ESPDevice) = when (onboardingDevice) {
        is SoftApOnboardingDevice -> client.deviceSoftApClient.sendProvisionInput(device, input)
        is BleOnboardingDevice -> client.deviceBleClient.sendProvisionInput(device, input)
        else -> throw NoWhenBranchMatchedException()
    }
}
