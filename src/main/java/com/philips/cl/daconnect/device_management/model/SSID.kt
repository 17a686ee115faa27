/*
 * Inline value class giving the SSID string its own distinct type.
 */
package com.philips.cl.daconnect.device_management.model

import kotlin.jvm.JvmInline

@JvmInline
value class SSID(val value: String)
