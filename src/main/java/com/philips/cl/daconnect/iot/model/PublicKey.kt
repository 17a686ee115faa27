/*
 * Wraps a public key string in an inline value type, with boxed constructors exposed to Java.
 */
package com.philips.cl.daconnect.iot.model

@JvmInline
@OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed
value class PublicKey(val value: String)
