/*
 * Typed client id string, so it cannot be confused with other strings.
 */
package com.philips.cl.daconnect.authentication.models

@JvmInline
value class ClientId(val value: String)
