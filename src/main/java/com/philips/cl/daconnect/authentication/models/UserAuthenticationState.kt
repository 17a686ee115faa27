/*
 * Four sign-in states, including a separate invalid-federated-token sign-out and an unknown state.
 */
package com.philips.cl.daconnect.authentication.models

public enum class UserAuthenticationState {

    SIGNED_IN,

    SIGNED_OUT,

    SIGNED_OUT_FEDERATED_TOKEN_INVALID,

    UNKNOWN
}
