/*
 * Wraps an invitation id string in an inline value class; @JvmExposeBoxed also exposes the boxed
 * form to Java.
 */
package com.philips.cl.daconnect.device_management.model

@JvmInline
@OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed
value class DeviceInvitationId(val value: String)
