/*
 * Typed ID token string; @JvmExposeBoxed also gives Java callers a boxed form.
 */
package com.philips.cl.daconnect.authentication.models

@JvmInline
@OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed
value class IdToken(val value: String)
