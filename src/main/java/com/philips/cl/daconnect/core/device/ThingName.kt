package com.philips.cl.daconnect.core.device

import kotlin.jvm.JvmInline

/**
 * The thing name used to identify this device
 */
@JvmInline
@OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed
value class ThingName(
    val value: String
)
