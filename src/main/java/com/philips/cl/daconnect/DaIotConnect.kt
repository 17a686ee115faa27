/*
 * Builds the SDK's HTTP, MQTT, authentication, device, remote-control, service and notification
 * clients, and resolves the platform configuration they all read. Most clients are created lazily
 * by companion factory functions that take the DaIotConnect instance, so they share one
 * OkHttpClient, one Gson, one local event manager and the same AtomicReference holders.
 * configureAsync first installs a static configuration built from the fallback, then fetches the
 * discovery URL with a separate HTTP client and maps the response into the SDK configuration.
 * setFusionConfigAndNotify stores each configuration in the shared reference and then publishes
 * FusionConfigurationChangeEvent, so every client reading that reference sees the update.
 */
package com.philips.cl.daconnect

import android.content.Context
import android.net.ConnectivityManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.ProcessLifecycleOwner
import com.espressif.provisioning.ESPProvisionManager
import com.google.gson.Gson
import com.philips.cl.daconnect.authentication.ClientAuthenticationFailureHandler
import com.philips.cl.daconnect.authentication.ClientAuthenticationProvider
import com.philips.cl.daconnect.authentication.DaAuthenticationService
import com.philips.cl.daconnect.authentication.DaIoTAuthenticationService
import com.philips.cl.daconnect.authentication.DaIoTCredentialsProvider
import com.philips.cl.daconnect.core.broadcast.EventManager
import com.philips.cl.daconnect.core.broadcast.FusionConfigurationChangeEvent
import com.philips.cl.daconnect.core.broadcast.LocalEvent
import com.philips.cl.daconnect.core.broadcast.LocalEventManager
import com.philips.cl.daconnect.core.configuration.Configuration
import com.philips.cl.daconnect.core.configuration.FallbackConfiguration
import com.philips.cl.daconnect.core.configuration.FusionConfiguration
import com.philips.cl.daconnect.core.configuration.HttpConfiguration
import com.philips.cl.daconnect.core.configuration.IoTConfiguration
import com.philips.cl.daconnect.core.connectivity.AndroidConnectivityChecker
import com.philips.cl.daconnect.core.connectivity.AndroidDefaultNetwork
import com.philips.cl.daconnect.core.credentials_provider.MqttConnectionInfoProvider
import com.philips.cl.daconnect.core.credentials_provider.UserIdProvider
import com.philips.cl.daconnect.core.http.interceptors.ChuckerInterceptor
import com.philips.cl.daconnect.core.http.interceptors.ClientAuthenticationInterceptor
import com.philips.cl.daconnect.core.http.interceptors.DefaultRequestInterceptor
import com.philips.cl.daconnect.core.models.Tenant
import com.philips.cl.daconnect.core.storage.MqttSignatureStorage
import com.philips.cl.daconnect.core.storage.UserIdStorage
import com.philips.cl.daconnect.device_control.mqtt.DaMqttClient
import com.philips.cl.daconnect.device_control.mqtt.DaMqttClientImpl
import com.philips.cl.daconnect.device_control.mqtt.MQTTConnectionConfiguration
import com.philips.cl.daconnect.device_control.remote.DaIoTRemoteControlClient
import com.philips.cl.daconnect.device_control.remote.DaRemoteControlClient
import com.philips.cl.daconnect.device_management.DaDeviceClient
import com.philips.cl.daconnect.device_management.DaIoTDeviceClient
import com.philips.cl.daconnect.device_management.ble.DefaultBondStateSource
import com.philips.cl.daconnect.device_management.softap.SoftApDeviceScanner
import com.philips.cl.daconnect.extensions.complete
import com.philips.cl.daconnect.extensions.resetCall
import com.philips.cl.daconnect.extensions.retry
import com.philips.cl.daconnect.extensions.subscribeIo
import com.philips.cl.daconnect.iot.DaIoTServiceClient
import com.philips.cl.daconnect.iot.IoTServiceClient
import com.philips.cl.daconnect.iot.mappers.MapperFactory
import com.philips.cl.daconnect.notification.DaIoTNotificationClient
import com.philips.cl.daconnect.notification.DaNotificationClient
import com.philips.cl.daconnect.notification.mappers.DeviceNotificationConfigMapper
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.subjects.PublishSubject
import java.util.concurrent.atomic.AtomicReference
import kotlin.time.toJavaDuration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import okhttp3.HttpUrl
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.logging.HttpLoggingInterceptor
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * The constructor defaults give a plain HttpConfiguration and MQTTConnectionConfiguration when
 * none is passed. The context is used for storage, the connectivity service and interceptors, and
 * its application context is used for the BLE, SoftAP and ESP provisioning objects.
 */
internal class DaIotConnect constructor(
    private val context: Context,
    private val httpConfiguration: HttpConfiguration = HttpConfiguration(),
    private val mqttConnectionConfiguration: MQTTConnectionConfiguration = MQTTConnectionConfiguration()
) : IoTConnect {
    /**
     * Lazy, so the blocking main-thread observer registration in createLocalEventManager runs on
     * first access and not when the field is declared.
     */
    private val localEventManager: EventManager<LocalEvent> by lazy { createLocalEventManager() }
    val gson = Gson()
    /**
     * The interceptor holds this same reference, so a handler set later through
     * setAuthenticationFailureHandler reaches it without rebuilding the HTTP client.
     */
    private val authenticationFailureHandlerRef: AtomicReference<ClientAuthenticationFailureHandler> =
        AtomicReference()
    private val authenticationProviderRef: AtomicReference<ClientAuthenticationProvider> =
        AtomicReference()
    /**
     * Stays empty until configure or configureAsync stores a value. Every factory below receives
     * this same reference, so one set() changes the configuration for all clients at once.
     */
    internal val fusionConfigurationRef: AtomicReference<FusionConfiguration> = AtomicReference()
    private val userIdStorage = UserIdStorage(context)
    private val mqttSignatureStorage = MqttSignatureStorage()
    /**
     * Built eagerly because createHttpClient reads it. It shares userIdStorage and
     * mqttSignatureStorage with the providers made in createAuthenticationService.
     */
    private val authenticationInterceptor = ClientAuthenticationInterceptor(
        userIdStorage = userIdStorage,
        fusionConfiguration = fusionConfigurationRef,
        gson = gson,
        clientAuthenticationProvider = authenticationProviderRef,
        clientAuthenticationFailureHandler = authenticationFailureHandlerRef,
        mqttSignatureStorage
    )
    /**
     * Each lazy factory receives this and reads fields declared above it, so those fields must
     * stay initialized before the first access.
     */
    private val httpClient by lazy { createHttpClient(this) }
    override val authenticationService: DaIoTAuthenticationService by lazy { createAuthenticationService(this) }
    /**
     * Reading authenticationService here runs its lazy initializer while the object is being
     * constructed. As a result the authentication service, the shared OkHttpClient and the local
     * event manager, with its main-thread registration, are all created when DaIotConnect is
     * constructed.
     */
    private val credentialsProvider = authenticationService as DaIoTCredentialsProvider
    /**
     * The SupervisorJob keeps a failing child coroutine of the connectivity checker from
     * cancelling the other children. Work in this scope runs on Dispatchers.Default.
     */
    private val processScope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    /**
     * Resolved at construction. If the system service is missing, checkNotNull throws
     * IllegalStateException with the given message.
     */
    private val connectivityManager: ConnectivityManager =
        checkNotNull(ContextCompat.getSystemService(context, ConnectivityManager::class.java)) {
            "ConnectivityManager is unexpectedly null"
        }
    /**
     * Only createRemoteClient reads this, so the MQTT client and its connectivity checker are
     * built on the first access to remoteClient.
     */
    private val mqttClient by lazy { createMqttClient(this) }
    override val remoteClient: DaIoTRemoteControlClient by lazy { createRemoteClient(this) }
    /**
     * Building the device client reads connect.serviceClient, so the service client is created as
     * well.
     */
    override val deviceClient: DaIoTDeviceClient by lazy { createDeviceClient(this) }
    private val ioTServiceClientMappersImpl = MapperFactory()
    override val serviceClient: DaIoTServiceClient by lazy { createServiceClient(this) }
    override val notificationClient: DaIoTNotificationClient by lazy {
        createNotificationClient(
            this
        )
    }

    companion object {
        private const val HTTP_LOG_TAG = "HTTP"
        const val COUNTRY_CODE = "countryCode"

        /**
         * Dispatchers.Main.immediate runs the block inline when the caller is already on the main
         * thread. Otherwise runBlocking holds the calling thread until the main thread has added
         * the observer, because lifecycle observers must be added on the main thread.
         */
        private fun createLocalEventManager(): LocalEventManager {
            val localEventManager = LocalEventManager()
            // The process lifecycle observer is registered on the main thread.
            runBlocking(Dispatchers.Main.immediate) {
                ProcessLifecycleOwner.get().lifecycle.addObserver(localEventManager)
            }
            return localEventManager
        }

        /**
         * OkHttp runs application interceptors in the order they are added. The logging
         * interceptor is outermost and logs requests before DefaultRequestInterceptor and the
         * authentication interceptor change them. Chucker, when enabled, is added last and sees
         * the final request.
         */
        private fun createHttpClient(connect: DaIotConnect): OkHttpClient {
            val loggingInterceptor =
                HttpLoggingInterceptor { Timber.tag(HTTP_LOG_TAG).v(it) }.apply {
                    // BODY level logs headers and bodies of requests and responses, all sent to
                    // Timber at verbose level under the HTTP tag.
                    level = HttpLoggingInterceptor.Level.BODY
                }
            val client = OkHttpClient().newBuilder().addInterceptor(loggingInterceptor)
                .addInterceptor(
                    DefaultRequestInterceptor(
                        connect.context
                    )
                )
                .addInterceptor(connect.authenticationInterceptor)
                .callTimeout(
                    connect.httpConfiguration.callTimeout.toJavaDuration(),
                )
                .connectTimeout(
                    connect.httpConfiguration.connectTimeout.toJavaDuration(),
                )
            if (connect.httpConfiguration.enableChucker) {
                client.addInterceptor(ChuckerInterceptor(connect.context))
            }
            return client.build()
        }

        /**
         * Any query parameters already in discoveryUrl are kept, and countryCode is appended. For
         * example, countryCode NL adds countryCode=NL. A string that toHttpUrlOrNull cannot parse,
         * such as one without an http or https scheme, yields null and the
         * IllegalArgumentException.
         */
        private fun buildDiscoveryUrl(discoveryUrl: String, countryCode: String): HttpUrl {
            return discoveryUrl.toHttpUrlOrNull()?.let { httpUrl ->
                httpUrl.newBuilder().addQueryParameter(COUNTRY_CODE, countryCode).build()
            } ?: throw IllegalArgumentException("discoveryUrl is not formatted correctly, was $discoveryUrl")
        }

        private fun createRemoteClient(connect: DaIotConnect): DaRemoteControlClient {
            return DaRemoteControlClient(
                connect.gson, connect.mqttClient, connect.httpClient,
                connect.fusionConfigurationRef, connect.localEventManager
            )
        }

        private fun createServiceClient(connect: DaIotConnect): IoTServiceClient {
            return IoTServiceClient(
                fusionConfigurationRef = connect.fusionConfigurationRef,
                httpClient = connect.httpClient,
                gson = connect.gson,
                mappers = connect.ioTServiceClientMappersImpl,
                localEventManager = connect.localEventManager
            )
        }

        /**
         * One ESPProvisionManager, taken from the application context, is shared by the BLE
         * client, the SoftAP client and DaDeviceClient.
         */
        private fun createDeviceClient(connect: DaIotConnect): DaDeviceClient {
            val espProvisionManager = ESPProvisionManager.getInstance(
                connect.context
                    .applicationContext
            )
            // This one subject is passed to the BLE client, the SoftAP client and DaDeviceClient
            // as espEventSource, so values emitted on either onboarding path reach the device
            // client.
            val subject = PublishSubject.create<Short>()
            val deviceBleClient = DeviceBleClientImpl(
                BleDeviceScanner(connect.context.applicationContext),
                espProvisionManager,
                subject,
                DeviceBondManager(
                    DefaultBondStateSource(connect.context.applicationContext)
                ),
            )
            val softApOnboardingClient = SoftApOnboardingClient(
                SoftApDeviceScanner(connect.context.applicationContext),
                espProvisionManager,
                subject
            )
            val daDeviceClient = DaDeviceClient(
                context = connect.context,
                fusionConfigurationRef = connect.fusionConfigurationRef,
                deviceBleClient = deviceBleClient,
                espEventSource = subject,
                espProvisionManager = espProvisionManager,
                deviceSoftApClient = softApOnboardingClient,
                ioTServiceClient = connect.serviceClient,
            )
            // The subscriber is constructed with the default EventBus and the new device client,
            // and no reference to it is kept here.
            DeviceConnectionEventSubscriber(
                EventBus.getDefault(),
                daDeviceClient
            )
            return daDeviceClient;
        }

        private fun createNotificationClient(connect: DaIotConnect) = DaNotificationClient(
            connect.httpClient, connect.gson, connect.fusionConfigurationRef,
            DeviceNotificationConfigMapper()
        )

        /**
         * Both providers use the shared httpClient, whose interceptor chain includes
         * authenticationInterceptor, and they write into the same storages that interceptor reads.
         */
        private fun createAuthenticationService(connect: DaIotConnect): DaAuthenticationService {
            val userIdProvider = UserIdProvider(
                connect.userIdStorage,
                connect.fusionConfigurationRef, connect.gson,
                connect.httpClient
            )
            val mqttConnectionInfoProvider = MqttConnectionInfoProvider(
                connect.mqttSignatureStorage,
                connect.fusionConfigurationRef, connect.gson,
                connect.httpClient
            )
            return DaAuthenticationService(
                mqttConnectionInfoProvider,
                userIdProvider,
                connect.authenticationProviderRef, connect.localEventManager
            )
        }

        /**
         * The connectivity checker and the default-network source share processScope. Cancelling
         * that scope would stop both.
         */
        private fun createMqttClient(connect: DaIotConnect): DaMqttClient = DaMqttClientImpl(
            fusionConfigurationRef = connect.fusionConfigurationRef,
            credentialsProvider = connect.credentialsProvider, gson = connect.gson,
            localEventManager = connect.localEventManager,
            connectivityChecker = AndroidConnectivityChecker(
                scope = connect.processScope,
                network = AndroidDefaultNetwork(
                    connectivityManager = connect.connectivityManager,
                    scope = connect.processScope
                )
            ),
            mqttConnectionConfiguration = connect.mqttConnectionConfiguration,
        )
    }

    /**
     * Fire-and-forget: the returned disposable is dropped and only the result is logged. The
     * Single from configureAsync resumes every error into STATIC, so no error reaches this
     * subscriber.
     */
    override fun configure(
        discoveryUrl: String,
        countryCode: String,
        tenant: String,
        fallBackConfiguration: FallbackConfiguration
    ) {
        configureAsync(discoveryUrl, countryCode, tenant, fallBackConfiguration)
            .subscribe { result ->
                Timber.d("resolved configuration: $result")
            }
    }

    @Deprecated("please use the configureAsync or configure api with fallBackConfiguration as param")
    override fun configureAsync(discoveryUrl: String, countryCode: String, tenant: String): Completable {
        // The discovery URL is built inside a Single, so a malformed URL becomes an error signal
        // instead of an exception thrown to the caller.
        return checkAndCreateUrl(  countryCode = countryCode, discoveryUrl = discoveryUrl)
        .flatMapCompletable { discoveryUrl ->
            val client = OkHttpClient().newBuilder()
            val logging = HttpLoggingInterceptor { Timber.tag(HTTP_LOG_TAG).v(it) }.apply {
                level = HttpLoggingInterceptor.Level.BODY
            }
            client.addInterceptor(logging)
            client.addInterceptor(DefaultRequestInterceptor(context))
                .callTimeout(
                    httpConfiguration.callTimeout.toJavaDuration()

                )
                .connectTimeout(
                    httpConfiguration.connectTimeout.toJavaDuration()
                )
            if (httpConfiguration.enableChucker) {
                client.addInterceptor(ChuckerInterceptor(context))
            }
            val request = Request.Builder().url(discoveryUrl).get().build()
            val httpClient = client.build()

            val call = httpClient.newCall(request)
            // The response goes through RequestSingleMapper with gson on the io scheduler. The
            // result is mapped by FusionConfigurationMapper for the given tenant and handed to
            // SdkConfigurationSetter with this instance. complete() then turns the chain into a
            // Completable.
            call.resetCall()
                .flatMap(RequestSingleMapper<Any, Any>(gson) as Function<Any, Single<Any>>)
                .subscribeIo()
                .map(FusionConfigurationMapper<Any, Any>(tenant))
                .map(SdkConfigurationSetter<Any, Any>(this))
                .doFinally {
                    Timber.i("Shutting down http client")
                    // doFinally runs on success, error or dispose, so the throwaway client's
                    // dispatcher threads always end.
                    httpClient.dispatcher.executorService.shutdown()
                }
                .complete()
        }
    }

    override fun configureAsync(
        discoveryUrl: String,
        countryCode: String,
        tenant: String,
        fallBackConfiguration: FallbackConfiguration
    ): Single<Configuration> {
        // doOnSubscribe installs the static configuration before the discovery request starts, so
        // the clients have a usable configuration while the dynamic fetch is in flight. The retry
        // extension gets the delay constant, a count of 2 and shouldRetry. If the dynamic fetch
        // completes, the result is DYNAMIC. After the final error it is STATIC, so the returned
        // Single never signals an error.
        return configureAsync(discoveryUrl, countryCode, tenant)
            .doOnSubscribe {
                val staticConfiguration = IoTConfiguration(
                    region = fallBackConfiguration.region,
                    platformRestApiBaseUrl = fallBackConfiguration.platformRestApiBaseUrl,
                    platformMqttControlUrl = fallBackConfiguration.platformMqttControlUrl,
                    tenant = tenant
                )
                Timber.d("Setting by default static config: $staticConfiguration")
                configure(staticConfiguration)
            }.retry(IoTConnect.DYNAMIC_CONFIG_RETRY_DELAY, 2, { shouldRetry(it) })
            .toSingle { Configuration.DYNAMIC }
            .onErrorResumeNext{
                Timber.e("Failed to load dynamic configuration, $it")
                Single.just(Configuration.STATIC)
            }
    }

    // Every error is retried.
    private fun shouldRetry(it: Throwable): Boolean {
        return true
    }

    /**
     * The handler goes into the reference shared with authenticationInterceptor and replaces any
     * handler set earlier.
     */
    override fun setAuthenticationFailureHandler(clientAuthenticationFailureHandler: ClientAuthenticationFailureHandler) {
        Timber.v("Setting authentication failure handler")
        this.authenticationFailureHandlerRef.set(clientAuthenticationFailureHandler)
    }

    /**
     * The provider goes into the reference shared with authenticationInterceptor and
     * DaAuthenticationService, replacing any earlier one.
     */
    override fun setAuthenticationProvider(clientAuthenticationProvider: ClientAuthenticationProvider) {
        Timber.v("Setting authentication provider")
        this.authenticationProviderRef.set(clientAuthenticationProvider)
    }

    /**
     * The value is stored before the event is published, so listeners that read
     * fusionConfigurationRef when the event arrives see the new value.
     */
    internal fun setFusionConfigAndNotify(fusionConfiguration: FusionConfiguration) {
        fusionConfigurationRef.set((fusionConfiguration))
        localEventManager.publishEvent(FusionConfigurationChangeEvent)
    }

    /**
     * Fields are passed positionally in FusionConfiguration's order: region, REST base URL, tenant
     * wrapped in Tenant, then the MQTT control URL.
     */
    fun configure(ioTConfiguration: IoTConfiguration) {
        setFusionConfigAndNotify(
            FusionConfiguration(
                ioTConfiguration.region, ioTConfiguration.platformRestApiBaseUrl,
                Tenant(ioTConfiguration.tenant), ioTConfiguration.platformMqttControlUrl
            )
        )
    }

    private fun checkAndCreateUrl(
        countryCode: String,
        discoveryUrl: String,
    ): Single<HttpUrl> {
        // fromCallable defers building the URL until subscription and turns the
        // IllegalArgumentException from buildDiscoveryUrl into onError.
        return Single.fromCallable {
            buildDiscoveryUrl(discoveryUrl, countryCode)
        }
    }
}
