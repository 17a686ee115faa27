/*
 * Wraps a correlation id string, and only this module can construct one.
 */
package com.philips.cl.daconnect.device_control.model

import kotlin.jvm.JvmInline

@JvmInline
value class CorrelationId internal constructor(val value: String)
