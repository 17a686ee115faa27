/*
 * Wraps a tenant string as an inline value type, with no validation.
 */
package com.philips.cl.daconnect.core.models

@JvmInline
value class Tenant(val value: String)
