/*
 * Adds a provider's access token to requests bound for the host of archPlatformBaseUrl. On a 401
 * it closes that response, takes a refreshed token from the failure handler and sends the request
 * once more, marked with a retry count. Provider, handler and configuration are read from
 * AtomicReferences on each call, so they can be swapped while the client runs.
 */
package com.philips.cl.daconnect.core.http.interceptors

import com.google.gson.Gson
import com.philips.cl.daconnect.authentication.ClientAuthenticationFailureHandler
import com.philips.cl.daconnect.authentication.ClientAuthenticationProvider
import com.philips.cl.daconnect.core.configuration.FusionConfiguration
import com.philips.cl.daconnect.core.storage.MqttSignatureStorage
import com.philips.cl.daconnect.core.storage.UserIdStorage
import com.philips.cl.daconnect.extensions.addAuthorization
import com.philips.cl.daconnect.extensions.addRetryCount
import com.philips.cl.daconnect.extensions.getRetryCount
import com.philips.cl.daconnect.extensions.hasAuthorization
import com.philips.cl.daconnect.extensions.isUserId
import java.util.concurrent.atomic.AtomicReference
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the client's access token to requests for the configured platform. The user id request
 * carries its id token in the body and goes out as it is. A 401 asks the failure handler for a
 * new access token and sends the request once more with it.
 */
internal class ClientAuthenticationInterceptor(
    private val userIdStorage: UserIdStorage,
    private val fusionConfiguration: AtomicReference<FusionConfiguration>,
    private val gson: Gson,
    private val clientAuthenticationProvider: AtomicReference<ClientAuthenticationProvider>,
    private val clientAuthenticationFailureHandler: AtomicReference<ClientAuthenticationFailureHandler>,
    private val mqttSignatureStorage: MqttSignatureStorage,
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val platformHost = fusionConfiguration.get()?.archPlatformBaseUrl?.host
        val provider = clientAuthenticationProvider.get()
        // A request passes untouched when no provider is set, when it is the user id request, when
        // it already has an Authorization, or when its host differs from the platform host. With
        // no configuration, platformHost is null and no host matches.
        if (provider == null || request.isUserId || request.hasAuthorization() ||
            !request.url.host.equals(platformHost, ignoreCase = true)
        ) {
            return chain.proceed(request)
        }
        // blockingGet holds this OkHttp thread until the token arrives; an error from it leaves
        // intercept as an exception.
        val accessToken = provider.getAccessToken().blockingGet()
        val response = chain.proceed(request.newBuilder().addAuthorization(accessToken.value).build())
        val failureHandler = clientAuthenticationFailureHandler.get()
        // MAX_RETRIES is 1, so a request whose retry count is already 1 has its 401 returned as
        // is; with no failure handler, every 401 is returned.
        if (response.code != HTTP_UNAUTHORIZED || failureHandler == null || request.getRetryCount() >= MAX_RETRIES) {
            return response
        }
        // The first response is closed before proceeding again, so its body and connection are
        // released.
        response.close()
        val refreshedToken = failureHandler.refreshAccessToken().blockingGet()
        return chain.proceed(
            request.newBuilder()
                .addAuthorization(refreshedToken.value)
                .addRetryCount(request.getRetryCount() + 1)
                .build()
        )
    }

    companion object {
        private const val HTTP_UNAUTHORIZED = 401
        private const val MAX_RETRIES = 1
    }
}
