/*
 * Holds an error reply with a code, an optional message and client token, and exposes its
 * epoch-second timestamp as a local time.
 */
package com.philips.cl.daconnect.device_control.model.internal

import com.google.gson.annotations.SerializedName
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId

data class ErrorResponseDocument(
    @SerializedName("clientToken") val clientToken: String?,
    @SerializedName("code") val code: Int,
    @SerializedName("message") val message: String?,
    @SerializedName("timestamp") val timestamp: Long
) {

    /**
     * Uses the system default zone, unlike DeviceShadowDocument, which uses UTC, so one timestamp
     * can give different times.
     */
    val localDateTime: LocalDateTime
        get() = LocalDateTime.ofInstant(
            Instant.ofEpochSecond(timestamp),
            ZoneId.systemDefault()
        )
}
