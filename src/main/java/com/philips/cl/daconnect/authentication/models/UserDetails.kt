/*
 * Pairs a user's authentication state with their client id as one immutable value.
 */
package com.philips.cl.daconnect.authentication.models

public data class UserDetails(
    val userAuthenticationState: UserAuthenticationState,
    val clientId: ClientId
)
