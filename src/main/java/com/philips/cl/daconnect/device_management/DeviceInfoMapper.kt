/*
 * Routes a local device info request to the Soft AP or BLE client, chosen by the onboarding
 * device's subtype. DaDeviceClient.localDeviceInfo flatMaps the matched ESPDevice through it.
 */
package com.philips.cl.daconnect.device_management

import com.espressif.provisioning.ESPDevice
import com.philips.cl.daconnect.device_management.model.BleOnboardingDevice
import com.philips.cl.daconnect.device_management.model.LocalDeviceInfo
import com.philips.cl.daconnect.device_management.model.OnboardingDevice
import com.philips.cl.daconnect.device_management.model.SoftApOnboardingDevice
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function

internal class DeviceInfoMapper(
    private val onboardingDevice: OnboardingDevice,
    private val client: DaDeviceClient,
) : Function<ESPDevice, Single<LocalDeviceInfo>> {

    /**
     * Any other OnboardingDevice subtype throws NoWhenBranchMatchedException, which flatMap turns
     * into an error on the returned Single.
     */
    override fun apply(device: ESPDevice) = when (onboardingDevice) {
        is SoftApOnboardingDevice -> client.deviceSoftApClient.deviceInfo(device)
        is BleOnboardingDevice -> client.deviceBleClient.deviceInfo(device)
        else -> throw NoWhenBranchMatchedException()
    }

}
