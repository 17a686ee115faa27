/*
 * Declares one hook that supplies a new access token as an RxJava Single.
 */
package com.philips.cl.daconnect.authentication

import com.philips.cl.daconnect.authentication.models.AccessToken
import io.reactivex.rxjava3.core.Single

interface ClientAuthenticationFailureHandler {

    fun refreshAccessToken(): Single<AccessToken>
}
