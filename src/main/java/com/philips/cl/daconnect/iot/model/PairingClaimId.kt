/*
 * Typed string wrapper that keeps pairing claim ids apart from other ids.
 */
package com.philips.cl.daconnect.iot.model

@JvmInline
@OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed
value class PairingClaimId(val value: String)
