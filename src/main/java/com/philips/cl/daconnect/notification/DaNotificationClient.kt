/*
 * Sends the DaIoTNotificationClient operations to the platform REST API with OkHttp, reading the
 * base URL from a shared configuration reference on each call. Register and unregister use
 * user/self/notification/{uniqueDeviceId} with PUT and DELETE. The per-device configuration is
 * read, patched and deleted at user/self/notification/config/device/{deviceId}. Each method builds
 * a Request, turns the Call into an Rx Completable or Single, and subscribes it on the io
 * scheduler.
 */
package com.philips.cl.daconnect.notification

import com.google.gson.Gson
import com.philips.cl.daconnect.core.configuration.FusionConfiguration
import com.philips.cl.daconnect.core.device.DeviceId
import com.philips.cl.daconnect.core.error.DaNoConfigurationException
import com.philips.cl.daconnect.extensions.getOrThrow
import com.philips.cl.daconnect.extensions.resetCall
import com.philips.cl.daconnect.extensions.toCompletable
import com.philips.cl.daconnect.extensions.toRequestBodyWithJsonMediaType
import com.philips.cl.daconnect.extensions.toStringWithDashDelimiter
import com.philips.cl.daconnect.ConfigurationHolder.getConfigurationOrThrow
import com.philips.cl.daconnect.notification.mappers.Mappers
import com.philips.cl.daconnect.notification.model.DeviceNotificationConfig
import com.philips.cl.daconnect.notification.model.RegisterNotificationInfo
import com.philips.cl.daconnect.notification.model.UnregisterNotificationInfo
import com.philips.cl.daconnect.notification.requestparams.UpdateNotificationConfigParams
import com.philips.cl.daconnect.notification.responses.DeviceNotificationConfigResponse

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.atomic.AtomicReference

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * Every method reads the configuration reference anew, so later calls use a configuration stored
 * after construction. Gson encodes request bodies and is also passed on for response handling.
 */
internal class DaNotificationClient(
    private val httpClient: OkHttpClient,
    private val gson: Gson,
    private val fusionConfigurationRef: AtomicReference<FusionConfiguration>,
    private val deviceNotificationConfigMapper: Mappers.DeviceNotificationConfigToDomainModel
) : DaIoTNotificationClient {
    /**
     * The call runs only if createRegisterRequest succeeds. The inner subscribeOn moves only the
     * call to the io scheduler, so building the request runs on the subscribing thread.
     */
    override fun register(registerNotificationInfo: RegisterNotificationInfo): Completable {
        return createRegisterRequest(registerNotificationInfo).flatMapCompletable { request ->
            httpClient.newCall(request)
                .toCompletable(gson)
                .subscribeOn(Schedulers.io())
        }
    }

    /**
     * The configuration lookup runs when this method is called, so any exception it throws reaches
     * the caller directly instead of the returned Single. For a deviceId with value abc, the URL
     * ends in user/self/notification/config/device/abc. addPathSegment percent-encodes the value,
     * so a slash in it stays inside one segment.
     */
    override fun getDeviceNotificationConfig(deviceId: DeviceId): Single<DeviceNotificationConfig> {
        val fusionConfiguration = getConfigurationOrThrow(fusionConfigurationRef)
        val url = fusionConfiguration.archPlatformBaseUrl.newBuilder()
            .addPathSegment("user")
            .addPathSegment(PATH_SELF)
            .addPathSegment(PATH_NOTIFICATION)
            .addPathSegment(PATH_CONFIG)
            .addPathSegment(PATH_DEVICE)
            .addPathSegment(deviceId.value)
            .build()

        val request = Request.Builder().url(url).get().build()

        // CallMapper turns the call into a Single. The parsed response is then passed to the
        // mapper paired with the requested deviceId, because the mapper takes both.
        return httpClient.newCall(request)
            .resetCall()
            .flatMap(CallMapper<DeviceNotificationConfigResponse, Any?>(gson))
            .map { deviceNotificationConfigResponse ->
                deviceNotificationConfigMapper.toDomainModel(
                    Pair(
                        deviceNotificationConfigResponse,
                        deviceId
                    )
                )
            }
            .subscribeOn(Schedulers.io())
    }

    /**
     * Sends a DELETE to the same device URL that get and update use. As there, any exception from
     * the configuration lookup is thrown when the method is called.
     */
    override fun resetDeviceNotificationConfig(deviceId: DeviceId): Completable {
        val fusionConfiguration = getConfigurationOrThrow(fusionConfigurationRef)
        val url = fusionConfiguration.archPlatformBaseUrl.newBuilder()
            .addPathSegment("user")
            .addPathSegment(PATH_SELF)
            .addPathSegment(PATH_NOTIFICATION)
            .addPathSegment(PATH_CONFIG)
            .addPathSegment(PATH_DEVICE)
            .addPathSegment(deviceId.value)
            .build()
        val request = Request.Builder()
            .url(url)
            .delete()
            .build()

        return httpClient.newCall(request).toCompletable(gson)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Targets the path that register PUTs to, without the config and device segments.
     */
    override fun unregister(unregisterNotificationInfo: UnregisterNotificationInfo): Completable {
        val fusionConfiguration = getConfigurationOrThrow(fusionConfigurationRef)

        val uniqueDeviceId = unregisterNotificationInfo.uniqueDeviceId
        val url = fusionConfiguration.archPlatformBaseUrl.newBuilder()
            .addPathSegment("user")
            .addPathSegment(PATH_SELF)
            .addPathSegment(PATH_NOTIFICATION)
            .addPathSegment(uniqueDeviceId.value)
            .build()

        val request = Request.Builder()
            .delete()
            .url(url)
            .build()

        return httpClient.newCall(request)
            .toCompletable(gson)
            .subscribeOn(Schedulers.io())
    }

    override fun updateDeviceNotificationConfig(
        deviceId: DeviceId,
        updateNotificationConfigParams: UpdateNotificationConfigParams
    ): Completable {
        val fusionConfiguration = getConfigurationOrThrow(fusionConfigurationRef)

        val url = fusionConfiguration.archPlatformBaseUrl.newBuilder()
            .addPathSegment("user")
            .addPathSegment(PATH_SELF)
            .addPathSegment(PATH_NOTIFICATION)
            .addPathSegment(PATH_CONFIG)
            .addPathSegment(PATH_DEVICE)
            .addPathSegment(deviceId.value)
            .build()

        // Gson serializes the parameters as they are, and they become the JSON body of the PATCH.
        val notificationConfigJson = gson.toJson(updateNotificationConfigParams)

        val request = Request.Builder()
            .url(url)
            .patch(notificationConfigJson.toRequestBodyWithJsonMediaType())
            .build()

        return httpClient.newCall(request).toCompletable(gson)
            .subscribeOn(Schedulers.io())
    }

    /**
     * Single.create defers the configuration read and the validation until subscription. The catch
     * turns every Exception, such as a missing configuration or a failed country check, into
     * onError instead of a throw.
     */
    private fun createRegisterRequest(registerNotificationInfo: RegisterNotificationInfo): Single<Request> {
        return Single.create { emitter ->
            try {
                val fusionConfiguration = fusionConfigurationRef.getOrThrow(
                    DaNoConfigurationException()
                )

                val locale = registerNotificationInfo.locale
                val localeString = locale.toStringWithDashDelimiter(true)
                val uniqueDeviceId = registerNotificationInfo.uniqueDeviceId
                val url = fusionConfiguration.archPlatformBaseUrl.newBuilder()
                    .addPathSegment("user")
                    .addPathSegment(PATH_SELF)
                    .addPathSegment(PATH_NOTIFICATION)
                    .addPathSegment(uniqueDeviceId.value)
                    .build()

                // The country is uppercased with the locale's own rules and must be exactly two
                // characters long. A locale with country nl gives NL and passes. A locale with no
                // country gives an empty string, fails require with IllegalArgumentException and
                // ends in onError.
                val capitalizedCountry = locale.country.uppercase(locale)
                require(capitalizedCountry.length == 2) { "Capitalized country is not of size 2, was $capitalizedCountry" }
                // The body is a flat JSON object with these five keys; the provider is sent as its
                // requestValue and the time zone as its id.
                val notificationBody = gson.toJson(
                    mapOf(
                        "country" to capitalizedCountry,
                        "locale" to localeString,
                        "pushProvider" to registerNotificationInfo.provider.requestValue,
                        "pushProviderToken" to registerNotificationInfo.pushProviderToken,
                        "timezone" to registerNotificationInfo.timezone.id
                    )
                )

                emitter.onSuccess(
                    Request.Builder().url(url)
                        .put(notificationBody.toRequestBodyWithJsonMediaType()).build()
                )
            } catch (e: Exception) {
                // tryOnError emits only while the downstream is still subscribed, so an exception
                // after disposal is dropped rather than sent to the global Rx error handler.
                emitter.tryOnError(e)
            }
        }
    }

    /**
     * Adapts an OkHttp Call into a Single for flatMap; each subscription runs a
     * CallSingleOnSubscribe built with the shared Gson.
     */
    internal class CallMapper<T, R : Any?>(private val gson: Gson) :
        Function<Call, Single<T>> {
        override fun apply(call: Call): Single<T> {
            return Single.create(CallSingleOnSubscribe(call, gson))
        }
    }

    /**
     * Path segments shared by every URL this client builds.
     */
    companion object {
        private const val PATH_SELF = "self"
        private const val PATH_NOTIFICATION = "notification"
        private const val PATH_CONFIG = "config"
        private const val PATH_DEVICE = "device"
    }
}
