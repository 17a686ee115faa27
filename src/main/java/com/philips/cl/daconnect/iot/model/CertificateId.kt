/*
 * Inline value class around a certificate id string, exposed boxed to Java.
 */
package com.philips.cl.daconnect.iot.model

import kotlin.jvm.JvmInline

@JvmInline
@OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed
value class CertificateId(val value: String)
