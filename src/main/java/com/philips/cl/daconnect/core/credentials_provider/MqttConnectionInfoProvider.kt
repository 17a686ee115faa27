/*
 * Builds MQTT connection details by pairing a client access token with a signature from the
 * platform's user signature endpoint, and adding the tenant and WebSocket URL from the
 * configuration. fetch first combines the current token with the configuration. It reuses the
 * signature held in storage when that signature was stored with an equal token, and otherwise
 * requests a new one over HTTP. A new signature is stored together with a freshly fetched token,
 * so later fetches with that same token skip the network. invalidate clears storage, which makes
 * the next fetch request a signature again.
 */
package com.philips.cl.daconnect.core.credentials_provider

import com.google.gson.Gson
import com.philips.cl.daconnect.authentication.ClientAuthenticationProvider
import com.philips.cl.daconnect.authentication.internal.SignatureResponse
import com.philips.cl.daconnect.authentication.models.AccessToken
import com.philips.cl.daconnect.authentication.models.MqttConnectionInfo
import com.philips.cl.daconnect.authentication.models.MqttSignature
import com.philips.cl.daconnect.core.configuration.FusionConfiguration
import com.philips.cl.daconnect.core.error.DaNoConfigurationException
import com.philips.cl.daconnect.core.error.DaNoTokenProviderException
import com.philips.cl.daconnect.core.error.PlatformHTTPRequestException
import com.philips.cl.daconnect.core.models.WebSocketUrl
import com.philips.cl.daconnect.core.storage.Storage
import com.philips.cl.daconnect.extensions.asSingle
import com.philips.cl.daconnect.extensions.parse
import com.philips.cl.daconnect.extensions.parseErrorResponse
import com.philips.cl.daconnect.extensions.resetCall

import io.reactivex.rxjava3.core.Single

import java.io.IOException
import java.util.concurrent.atomic.AtomicReference

import kotlin.reflect.full.declaredMemberProperties

import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

import timber.log.Timber


/**
 * The storage type holds at most one token and signature pair, and fetch uses it as a single-entry
 * cache keyed on the access token.
 */
internal class MqttConnectionInfoProvider constructor(
    private val storage: Storage<Pair<AccessToken, MqttSignature>?>,
    private val fusionConfigurationRef: AtomicReference<FusionConfiguration>,
    private val gson: Gson,
    private val httpClient: OkHttpClient
) : CredentialsProvider<MqttConnectionInfo> {

    /**
     * Without a token provider the returned Single fails with DaNoTokenProviderException rather
     * than throwing.
     */
    override fun fetch(tokenProvider: ClientAuthenticationProvider?): Single<MqttConnectionInfo> {
        return if (tokenProvider == null) {
            Single.error(DaNoTokenProviderException())
        } else {
            // The token and the configuration must both succeed before the cache check; an error
            // from either ends the chain with that error.
            tokenProvider.getAccessToken()
                .zipWith(fusionConfigurationRef.asSingle(DaNoConfigurationException())) { token, configuration ->
                    Pair(token, configuration)
                }
                .flatMap { (accessToken, fusionConfiguration) ->
                    val stored = storage.read()
                    // A cache hit needs a token equal to the stored one, so a token that no longer
                    // matches forces a new signature; a null read also misses.
                    if (stored != null && stored.first == accessToken) {
                        // This branch sends no HTTP request and writes nothing to storage.
                        Timber.i("Using store signature for this token")
                        // return@flatMap leaves only this lambda and hands back the cached result
                        // without building a request.
                        return@flatMap Single.just(
                            MqttConnectionInfo(
                                stored.first,
                                stored.second,
                                fusionConfiguration.tenant,
                                WebSocketUrl(fusionConfiguration.awsIotDeviceControlUrl)
                            )
                        )

                    } else {
                        // The three segments are appended after the path of the configured base
                        // URL, which is kept in front of them.
                        val request = Request.Builder()
                            .url(
                                fusionConfiguration.archPlatformBaseUrl.newBuilder()
                                    .addPathSegment("user")
                                    .addPathSegment("self")
                                    .addPathSegment("signature").build()
                            )
                            .get()
                            .build()

                        // A Call is created for each cache miss, so concurrent fetches that both
                        // miss each send their own request.
                        val call = httpClient.newCall(request)

                        // The request is enqueued on the Call that resetCall emits, and only once
                        // this chain is subscribed.
                        call.resetCall()
                            .flatMap { value ->
                                Single.create<SignatureResponse> { emitter ->
                                    emitter.setCancellable {
                                        // Disposing the subscriber cancels the in-flight call,
                                        // which then reaches onFailure as a canceled call.
                                        value.cancel()
                                    }
                                    // The callbacks and every later step of this chain, including
                                    // the storage write, run on the HTTP client's callback threads
                                    // rather than on the subscribing thread.
                                    value.enqueue(object : Callback {
                                        override fun onFailure(
                                            call: Call,
                                            e: IOException
                                        ) {
                                            // A canceled call means the subscriber has already
                                            // disposed, so nothing is emitted and the callback
                                            // just returns.
                                            if (call.isCanceled()) {

                                                return
                                            }
                                            // A transport failure has no HTTP status, so -1 is
                                            // used for the status and 1002 as the error code.
                                            emitter.onError(
                                                PlatformHTTPRequestException(
                                                    e.message.toString(),
                                                    -1,
                                                    1002,
                                                    e
                                                )
                                            )
                                        }

                                        override fun onResponse(
                                            call: Call,
                                            response: Response
                                        ) {
                                            // Only 2xx responses are parsed; any other status is
                                            // turned into an error by parseErrorResponse.
                                            if (response.isSuccessful) {
                                                try {
                                                    // Any exception from parsing or from the property
                                                    // checks below is caught and reported with code 1001
                                                    // and the HTTP status.
                                                    val model: Any = response.parse(gson, SignatureResponse::class.java)
                                                    if (model is Array<*>) {
                                                        emitter.onSuccess(model as SignatureResponse)
                                                        return
                                                    }
                                                    // Every non-nullable property must have been filled by the parser
                                                    val nonNullable = model::class.declaredMemberProperties.filter { property ->
                                                        !property.returnType.isMarkedNullable
                                                    }

                                                    // Gson can leave Kotlin non-null properties null
                                                    // when the JSON lacks a field. For example, if
                                                    // signature is non-null and the body omits it, its
                                                    // getter returns null, and the fetch fails here with
                                                    // code 1000 and the HTTP status instead of failing
                                                    // later.
                                                    if (nonNullable.any { property -> property.getter.call(model) == null }) {
                                                        emitter.onError(
                                                            PlatformHTTPRequestException(
                                                                "Response did not contain all required data",
                                                                response.code,
                                                                1000,
                                                                null
                                                            )
                                                        )
                                                        return
                                                    }

                                                    // Every required property has a value at this point,
                                                    // so the parsed object is passed on unchanged.
                                                    emitter.onSuccess(model as SignatureResponse)
                                                } catch (e: Exception) {
                                                    emitter.onError(
                                                        PlatformHTTPRequestException(
                                                            e.message.toString(),
                                                            response.code,
                                                            1001,
                                                            e
                                                        )
                                                    )
                                                }
                                            } else {
                                                emitter.onError(parseErrorResponse(response, gson))
                                            }
                                        }
                                    })
                                }
                            }
                            .flatMap { signatureResponse ->
                                tokenProvider.getAccessToken()
                                    .map { newAccessToken ->
                                        Pair(
                                            signatureResponse,
                                            newAccessToken
                                        )
                                    }
                            }
                            .map { signatureResponseWithAccessToken ->
                                Timber.i("New signature for token acquired and stored")
                                // The signature is taken from the response, but the token paired
                                // with it comes from the second getAccessToken call just above.
                                val signature = signatureResponseWithAccessToken.first.signature

                                // This single MqttSignature instance is both stored and returned,
                                // so the cache and the caller see the same value.
                                val mqttSignature = MqttSignature(signature)

                                // The token stored is the one fetched after the signature arrived,
                                // not the one used in the cache check; a later fetch hits the
                                // cache only if the provider still returns this token.
                                storage.store(
                                    Pair(
                                        signatureResponseWithAccessToken.second,
                                        mqttSignature
                                    )
                                )

                                // The tenant and WebSocket URL come from the configuration read at
                                // the start of this fetch, just as on the cache-hit path.
                                MqttConnectionInfo(
                                    signatureResponseWithAccessToken.second,
                                    mqttSignature,
                                    fusionConfiguration.tenant,
                                    WebSocketUrl(fusionConfiguration.awsIotDeviceControlUrl)
                                )
                            }
                    }
                }
        }
    }

    /**
     * Delegates to storage.clear; fetch skips the request only when storage.read returns a pair
     * whose token matches the current one.
     */
    override fun invalidate() = storage.clear()
}
