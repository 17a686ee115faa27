/*
 * Keeps PEM text in its own inline type, separate from CertificateId.
 */
package com.philips.cl.daconnect.iot.model

import kotlin.jvm.JvmInline

@JvmInline
@OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed
value class CertificatePem(val value: String)
