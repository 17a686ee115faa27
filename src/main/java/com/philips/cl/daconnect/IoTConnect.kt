package com.philips.cl.daconnect

import android.content.Context
import com.philips.cl.daconnect.authentication.ClientAuthenticationFailureHandler
import com.philips.cl.daconnect.authentication.ClientAuthenticationProvider
import com.philips.cl.daconnect.authentication.DaIoTAuthenticationService
import com.philips.cl.daconnect.core.configuration.Configuration
import com.philips.cl.daconnect.core.configuration.FallbackConfiguration
import com.philips.cl.daconnect.core.configuration.HttpConfiguration
import com.philips.cl.daconnect.device_control.mqtt.MQTTConnectionConfiguration
import com.philips.cl.daconnect.device_control.remote.DaIoTRemoteControlClient
import com.philips.cl.daconnect.device_management.DaIoTDeviceClient
import com.philips.cl.daconnect.device_management.model.Version
import com.philips.cl.daconnect.extensions.model.ConstantDelay
import com.philips.cl.daconnect.iot.DaIoTServiceClient
import com.philips.cl.daconnect.notification.DaIoTNotificationClient
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import kotlin.time.DurationUnit
import kotlin.time.toDuration

interface IoTConnect {
    /**
     * Configure with country, tenant and discovery url.
     */
    @Deprecated(message = "please use the configureAsync or configure api with fallBackConfiguration as param")
    fun configureAsync(discoveryUrl: String, countryCode: String, tenant: String): Completable

    /**
     * Blocking counterpart of configureAsync_tH4MWLc, taking the same discovery url, country,
     * tenant and fallback configuration.
     */
    fun configure(
        discoveryUrl: String,
        countryCode: String,
        tenant: String,
        fallBackConfiguration: FallbackConfiguration
    )

    /**
     * Configure with country, tenant and discovery url, with the provided [fallBackConfiguration].
     */
    fun configureAsync(
        discoveryUrl: String,
        countryCode: String,
        tenant: String,
        fallBackConfiguration: FallbackConfiguration
    ): Single<Configuration>

    /**
     * Sets the [ClientAuthenticationProvider] which [IoTConnect] would interact to fetch access token and id token
     */
    fun setAuthenticationProvider(clientAuthenticationProvider: ClientAuthenticationProvider)


    /**
     * Sets the [ClientAuthenticationFailureHandler] which [IoTConnect] would interact to refresh the access token
     */
    fun setAuthenticationFailureHandler(clientAuthenticationFailureHandler: ClientAuthenticationFailureHandler)

    /**
     * Returns instance of [DaIoTAuthenticationService]. Used to fetch the federated user id and clear user data
     */
    val authenticationService: DaIoTAuthenticationService

    /**
     * Returns instance of [DaIoTDeviceClient].
     */
    val deviceClient: DaIoTDeviceClient

    /**
     * Returns instance of [DaIoTNotificationClient].
     */
    val notificationClient: DaIoTNotificationClient

    /**
     * Returns instance of [DaIoTServiceClient].
     */
    val serviceClient: DaIoTServiceClient

    /**
     * Returns instance of [DaIoTRemoteControlClient].
     */
    val remoteClient: DaIoTRemoteControlClient

    /**
     * Library-wide constants and the factory entry point; callers build instances through invoke
     * rather than naming DaIotConnect.
     */
    companion object {
        /**
         * Parsed once when the companion loads; the string must stay in a form Version.parse
         * accepts or class loading fails.
         */
        val VERSION = Version.parse("2.3.1")
        /**
         * Dynamic configuration retries wait a constant one second between attempts.
         */
        internal val DYNAMIC_CONFIG_RETRY_DELAY = ConstantDelay(1.toDuration(DurationUnit.SECONDS))
        /**
         * With two retries and the one second delay, a failing fetch runs three times, about two
         * seconds of waiting in all.
         */
        internal const val DYNAMIC_CONFIG_RETRY_COUNT = 2

        /**
         * Lets callers write IoTConnect(context) and rely on the default HTTP and MQTT settings,
         * overriding either only when needed.
         */
        operator fun invoke(
            context: Context,
            httpConfiguration: HttpConfiguration = HttpConfiguration(),
            mqttConnectionConfiguration: MQTTConnectionConfiguration = MQTTConnectionConfiguration()
        ): IoTConnect = DaIotConnect(context, httpConfiguration, mqttConnectionConfiguration)
    }
}
