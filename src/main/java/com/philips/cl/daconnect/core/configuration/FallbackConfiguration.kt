/*
 * Holds the fallback REST and MQTT URLs plus a region that defaults to eu-west-1.
 */
package com.philips.cl.daconnect.core.configuration

/**
 * The fallback cloud configuration.
 */
data class FallbackConfiguration(
    internal val platformRestApiBaseUrl: String,
    internal val platformMqttControlUrl: String,
    internal val region: String = REGION_EU_WEST_1
) {
    companion object {
        const val REGION_EU_WEST_1 = "eu-west-1"
    }
}
