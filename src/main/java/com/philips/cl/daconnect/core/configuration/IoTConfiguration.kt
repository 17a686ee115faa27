package com.philips.cl.daconnect.core.configuration

/**
 * Configuration for the connection to the Fusion cloud services.
 */
class IoTConfiguration(
    val region: String = FallbackConfiguration.REGION_EU_WEST_1,
    internal val platformRestApiBaseUrl: String,
    internal val tenant: String,
    internal val platformMqttControlUrl: String
)
