/*
 * Declares the device operations done over a local provisioning link: reading device info and
 * status as a Single, and pushing onboarding configuration or provisioning credentials as a
 * Completable that finishes once the device has accepted them.
 */
package com.philips.cl.daconnect.device_management.transport

import com.espressif.provisioning.ESPDevice
import com.philips.cl.daconnect.device_management.model.DeviceOnboardingConfiguration
import com.philips.cl.daconnect.device_management.model.DeviceProvisioningInput
import com.philips.cl.daconnect.device_management.model.DeviceStatus
import com.philips.cl.daconnect.device_management.model.LocalDeviceInfo
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface TransportLayer {
    fun deviceInfo(espDevice: ESPDevice): Single<LocalDeviceInfo>
    fun deviceStatus(espDevice: ESPDevice): Single<DeviceStatus>
    fun sendOnboardingConfiguration(espDevice: ESPDevice, configuration: DeviceOnboardingConfiguration): Completable
    fun sendProvisionInput(espDevice: ESPDevice, provisioningInput: DeviceProvisioningInput): Completable
}
