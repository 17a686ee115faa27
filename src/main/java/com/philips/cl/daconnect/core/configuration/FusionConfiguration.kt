package com.philips.cl.daconnect.core.configuration

import com.philips.cl.daconnect.core.models.Tenant
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

/**
 * Configuration for the connection to the Fusion cloud services.
 */
data class FusionConfiguration(
    val region: String = REGION_EU_WEST_1,
    private val platformRestApiBaseUrl: String,
    internal val tenant: Tenant,
    private val platformMqttControlUrl: String
) {
    /**
     * The Fusion base url.
     */
    internal val archPlatformBaseUrl: HttpUrl
        get() = (platformRestApiBaseUrl.toHttpUrlOrNull()?.newBuilder() ?: HttpUrl.Builder()
            .scheme(HTTPS)
            .host(platformRestApiBaseUrl)
            .addPathSegment(DEFAULT_API_PATH_SEGMENT))
            .addPathSegment(tenant.value)
            .build()

    /**
     * The Fusion MQTT broker url.
     */
    internal val awsIotDeviceControlUrl: String
        get() = platformMqttControlUrl

    companion object {
        /**
         * The constructor for Java, which cannot call it directly because of the Tenant value
         * class; a null region takes the default.
         */
        @JvmStatic
        @JvmName("create")
        fun create(region: String?, platformRestApiBaseUrl: String, tenant: Tenant, platformMqttControlUrl: String) =
            FusionConfiguration(region ?: REGION_EU_WEST_1, platformRestApiBaseUrl, tenant, platformMqttControlUrl)
    }
}

/**
 * A private copy of the region default, kept in step with FallbackConfiguration.REGION_EU_WEST_1.
 */
private const val REGION_EU_WEST_1 = "eu-west-1"

private const val HTTPS = "https"

private const val DEFAULT_API_PATH_SEGMENT = "api"
