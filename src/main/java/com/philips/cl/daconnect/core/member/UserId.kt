/*
 * Wraps a user id string as a MemberId, also exposed boxed to Java.
 */
package com.philips.cl.daconnect.core.member

@JvmInline
@OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed
value class UserId(override val value: String) :
    MemberId
