/*
 * Merges a fetched FusionConfiguration and a matched ESPDevice into the device paired with the
 * configuration to send to it. DaDeviceClient.sendOnboardingConfiguration uses it as the zipWith
 * combiner, so it runs only after both Singles succeed.
 */
package com.philips.cl.daconnect.device_management

import com.espressif.provisioning.ESPDevice
import com.philips.cl.daconnect.core.configuration.FusionConfiguration
import com.philips.cl.daconnect.device_management.model.DeviceOnboardingConfiguration
import com.philips.cl.daconnect.device_management.model.PreparedOnboardingConfiguration
import io.reactivex.rxjava3.functions.BiFunction

/**
 * The prepared configuration is fixed at construction; only the IoT URL comes from the zipped
 * fusion configuration.
 */
internal class ConfigurationCombiner(
    private val preparedConfiguration: PreparedOnboardingConfiguration
) : BiFunction<FusionConfiguration, ESPDevice, Pair<ESPDevice, DeviceOnboardingConfiguration>> {
    /**
     * The device is first in the Pair so the caller can destructure it as (device, configuration).
     */
    override fun apply(
        fusionConfiguration: FusionConfiguration,
        device: ESPDevice,
    ) = Pair(
        first = device,
        second = DeviceOnboardingConfiguration(
            wifiCountry = preparedConfiguration.wifiCountry,
            iotBaseUrl = fusionConfiguration.awsIotDeviceControlUrl,
            locale = preparedConfiguration.locale,
            posixTimeZone = preparedConfiguration.posixTimeZone,
            ianaTimeZone = preparedConfiguration.ianaTimeZone,
        ),
    )
}
