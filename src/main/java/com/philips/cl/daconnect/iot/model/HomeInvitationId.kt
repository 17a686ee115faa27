/*
 * Typed string wrapper that keeps invitation ids apart from other ids.
 */
package com.philips.cl.daconnect.iot.model

@JvmInline
@OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed
value class HomeInvitationId(val value: String)
