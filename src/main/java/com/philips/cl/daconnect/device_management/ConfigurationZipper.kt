/*
 * Builds the same device-plus-configuration pair as ConfigurationCombiner, but takes the prepared
 * configuration as a third zipped input. DaDeviceClient can then zip the fusion configuration,
 * matched device and freshly prepared configuration in one Single.zip.
 */
package com.philips.cl.daconnect.device_management

import com.espressif.provisioning.ESPDevice
import com.philips.cl.daconnect.core.configuration.FusionConfiguration
import com.philips.cl.daconnect.device_management.model.DeviceOnboardingConfiguration
import com.philips.cl.daconnect.device_management.model.PreparedOnboardingConfiguration
import io.reactivex.rxjava3.functions.Function3

class ConfigurationZipper : Function3<FusionConfiguration, ESPDevice, PreparedOnboardingConfiguration, Pair<ESPDevice, DeviceOnboardingConfiguration>> {
    /**
     * Parameter order must match the Single.zip source order: fusion configuration, then device,
     * then prepared configuration.
     */
    override fun apply(
        fusionConfiguration: FusionConfiguration,
        device: ESPDevice,
        prepared: PreparedOnboardingConfiguration,
    ) = Pair(
        first = device,
        second = DeviceOnboardingConfiguration(
            wifiCountry = prepared.wifiCountry,
            iotBaseUrl = fusionConfiguration.awsIotDeviceControlUrl,
            locale = prepared.locale,
            posixTimeZone = prepared.posixTimeZone,
            ianaTimeZone = prepared.ianaTimeZone,
        ),
    )

    companion object {
        // The zipper holds no state, so every zip shares this one instance.
        val instance = ConfigurationZipper()
    }
}
