/*
 * Declares the client-side source of access and ID tokens; each getter returns an RxJava Single,
 * so tokens may arrive asynchronously.
 */
package com.philips.cl.daconnect.authentication

import com.philips.cl.daconnect.authentication.models.AccessToken
import com.philips.cl.daconnect.authentication.models.IdToken
import io.reactivex.rxjava3.core.Single

interface ClientAuthenticationProvider {
    fun getAccessToken(): Single<AccessToken>
    fun getIdToken(): Single<IdToken>
}
