/*
 * Public contract for reading the federated user id and clearing stored user data, both as RxJava
 * types.
 */
package com.philips.cl.daconnect.authentication

import com.philips.cl.daconnect.core.member.UserId
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single

interface DaIoTAuthenticationService {
    fun clearUserData(): Completable
    fun federatedUserId(): Single<UserId>
}
