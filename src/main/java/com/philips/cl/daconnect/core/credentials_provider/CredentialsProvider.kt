/*
 * Defines a fetch that yields credentials of type T from a token provider, and invalidate to
 * discard them.
 */
package com.philips.cl.daconnect.core.credentials_provider

import com.philips.cl.daconnect.authentication.ClientAuthenticationProvider

import io.reactivex.rxjava3.core.Single

internal interface CredentialsProvider<T : Any> {

    fun fetch(tokenProvider: ClientAuthenticationProvider?) : Single<T>
    fun invalidate()
}
