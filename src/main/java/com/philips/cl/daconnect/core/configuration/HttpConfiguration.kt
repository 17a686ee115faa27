/*
 * Holds HTTP client timeouts as Durations plus a Chucker flag, with defaults of 10 s for connect
 * and 15 s for the call.
 */
package com.philips.cl.daconnect.core.configuration

import kotlin.time.Duration
import kotlin.time.DurationUnit
import kotlin.time.toDuration

data class HttpConfiguration(
    val connectTimeout: Duration = DEFAULT_CONNECT_TIMEOUT.toDuration(DurationUnit.SECONDS),
    val callTimeout: Duration = DEFAULT_CALL_TIMEOUT.toDuration(DurationUnit.SECONDS),
    val enableChucker: Boolean = false
) {
    companion object {
        @Deprecated(
            "Using Duration gives more flexibility to configure timeouts",
            ReplaceWith("HttpConfiguration(val connectTimeout: Duration, val callTimeout: Duration, val enableChucker: Boolean)")
        )
        /**
         * This deprecated Long-based factory lets callers write HttpConfiguration(5L, 20L) and
         * reads the numbers as seconds, which gives a 5 s connect timeout and a 20 s call timeout.
         */
        operator fun invoke(
            connectTimeout: Long = DEFAULT_CONNECT_TIMEOUT,
            callTimeout: Long = DEFAULT_CALL_TIMEOUT,
            enableChucker: Boolean = false
        ): HttpConfiguration = HttpConfiguration(
            connectTimeout.toDuration(DurationUnit.SECONDS),
            callTimeout.toDuration(DurationUnit.SECONDS),
            enableChucker
        )
    }
}

/**
 * Default timeouts in seconds, shared by the constructor and the deprecated factory.
 */
private const val DEFAULT_CONNECT_TIMEOUT = 10L

private const val DEFAULT_CALL_TIMEOUT = 15L
