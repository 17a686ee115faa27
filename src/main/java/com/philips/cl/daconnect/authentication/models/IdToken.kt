package com.philips.cl.daconnect.authentication.models

/**
 * Distinct type for ID tokens, so they cannot be passed where an AccessToken is expected.
 */
@JvmInline
value class IdToken(val value: String)
