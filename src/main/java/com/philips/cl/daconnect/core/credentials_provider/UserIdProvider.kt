/*
 * Resolves the signed-in user's id, returning a stored value when there is one and otherwise
 * asking the platform for it. Without a cached id, fetch needs a ClientAuthenticationProvider. Its
 * id token is posted through the request from buildUserIdRequest, and the OkHttp callback is
 * bridged into an RxJava Single. The reply is then parsed and checked, and the id is written to
 * storage before it is emitted. Storage is the only state shared by fetch and invalidate, so after
 * invalidate the next fetch goes back to the network.
 */
package com.philips.cl.daconnect.core.credentials_provider

import com.google.gson.Gson
import com.philips.cl.daconnect.CallChecks
import com.philips.cl.daconnect.ConfigurationHolder
import com.philips.cl.daconnect.ResponseChecks
import com.philips.cl.daconnect.authentication.ClientAuthenticationProvider
import com.philips.cl.daconnect.authentication.internal.UserIdResponse
import com.philips.cl.daconnect.core.configuration.FusionConfiguration
import com.philips.cl.daconnect.core.error.DaNoTokenProviderException
import com.philips.cl.daconnect.core.error.PlatformHTTPRequestException
import com.philips.cl.daconnect.core.member.UserId
import com.philips.cl.daconnect.core.storage.Storage
import com.philips.cl.daconnect.extensions.parse
import com.philips.cl.daconnect.extensions.parseErrorResponse
import com.philips.cl.daconnect.extensions.resetCall
import com.philips.cl.daconnect.extensions.toRequestBodyWithJsonMediaType
import io.reactivex.rxjava3.core.Single
import java.io.IOException
import java.util.concurrent.atomic.AtomicReference
import kotlin.reflect.full.declaredMemberProperties
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

internal class UserIdProvider(
    private val storage: Storage<UserId?>,
    private val fusionConfigurationRef: AtomicReference<FusionConfiguration>,
    private val gson: Gson,
    private val httpClient: OkHttpClient
) : CredentialsProvider<UserId> {

    override fun fetch(clientAuthenticationProvider: ClientAuthenticationProvider?): Single<UserId> {
        // The stored id takes priority, so a cached id is returned even when the provider argument
        // is null.
        val stored = storage.read()

        if (stored != null) {
            return Single.just(stored)
        }
        // With neither a cached id nor a provider there is no token to send, so the Single fails
        // with DaNoTokenProviderException.
        return if (clientAuthenticationProvider != null) {
            // The configuration is read from fusionConfigurationRef only once the token arrives,
            // not at construction; if getConfigurationOrThrow throws, flatMap turns that into an
            // error of the returned Single.
            clientAuthenticationProvider.getIdToken().flatMap { idToken ->
                httpClient.newCall(
                    buildUserIdRequest(
                        configuration = ConfigurationHolder.getConfigurationOrThrow(fusionConfigurationRef),
                        gson = gson,
                        idToken = idToken.value,
                        requestBuilder = Request.Builder()
                    )
                )
                    .resetCall()
                    .flatMap {
                        // Bridges OkHttp's asynchronous callback into a Single that emits the
                        // parsed UserIdResponse or an error.
                        Single.create<UserIdResponse> { emitter ->
                            emitter.setCancellable {
                                // Disposing the subscription cancels the in-flight OkHttp call.
                                it.cancel()
                            }

                            it.enqueue(object : Callback {
                                override fun onFailure(call: Call, e: IOException) {
                                    // Failures for which isCallCanceled reports true are dropped,
                                    // so a disposed subscriber gets no error; all other failures
                                    // carry status -1 and error code 1002.
                                    if (!CallChecks.isCallCanceled(call, "call", e, "e")) {
                                        emitter.onError(
                                            PlatformHTTPRequestException(
                                                message = e.message.toString(),
                                                statusCode = -1,
                                                errorResponseCode = 1002,
                                                cause = e
                                            )
                                        )
                                    }
                                }

                                override fun onResponse(call: Call, response: Response) {
                                    if (ResponseChecks.isResponseSuccessful(call, "call", response, "response")) {
                                        try {
                                            // Any exception from parsing or from the reflection
                                            // check below is caught and reported with the HTTP
                                            // status and error code 1001.
                                            val userIdResponse = response.parse(
                                                gson,
                                                UserIdResponse::class.java
                                            )
                                            // Reject responses where a non-nullable property came back null
                                            userIdResponse::class.declaredMemberProperties
                                                .filter { !it.returnType.isMarkedNullable }
                                                .forEach {
                                                    // Gson fills fields by reflection without Kotlin's
                                                    // null checks, so a body missing a field still
                                                    // yields an object; this getter call is what detects
                                                    // that.
                                                    if (it.getter.call(userIdResponse) == null) {
                                                        emitter.onError(
                                                            PlatformHTTPRequestException(
                                                                "Response did not contain all required data",
                                                                response.code,
                                                                1000,
                                                                null
                                                            )
                                                        )
                                                        // Since forEach is inline, this return leaves
                                                        // onResponse itself, so onSuccess below is never
                                                        // reached after the error.
                                                        return
                                                    }
                                                }
                                            emitter.onSuccess(userIdResponse)
                                        } catch (exception: Exception) {
                                            emitter.onError(
                                                PlatformHTTPRequestException(
                                                    message = exception.message.toString(),
                                                    statusCode = response.code,
                                                    errorResponseCode = 1001,
                                                    cause = exception
                                                )
                                            )
                                        }
                                    } else {
                                        // For a response that isResponseSuccessful rejects,
                                        // parseErrorResponse builds the emitted exception from the
                                        // response.
                                        emitter.onError(parseErrorResponse(response, gson))
                                    }
                                }
                            })
                        }
                    }
                    .map {
                        // The id is stored before it is emitted, so later fetches return it from
                        // storage without a token or request.
                        storage.store(UserId(it.userId))
                        UserId(it.userId)
                    }
            }
        } else {
            return Single.error(DaNoTokenProviderException())
        }
    }

    /**
     * Clearing storage is all invalidation does; the next fetch needs a provider and a network
     * round trip.
     */
    override fun invalidate() {
        storage.clear()
    }

    companion object {

        /**
         * Appends the path segments user, self and get-id to archPlatformBaseUrl and posts the
         * token as a JSON object, so for idToken "abc" the body is {"idToken":"abc"}. The builder
         * is passed in rather than created here.
         */
        fun buildUserIdRequest(
            configuration: FusionConfiguration,
            gson: Gson,
            idToken: String,
            requestBuilder: Request.Builder
        ): Request = requestBuilder
            .url(
                configuration.archPlatformBaseUrl.newBuilder()
                    .addPathSegment("user")
                    .addPathSegment("self")
                    .addPathSegment("get-id")
                    .build()
            )
            .post(gson.toJson(mapOf(KEY_ID_TOKEN to idToken)).toRequestBodyWithJsonMediaType())
            .build()

        private const val KEY_ID_TOKEN = "idToken"
    }
}
