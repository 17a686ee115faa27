/*
 * Wraps a timestamp that defaults to the current UTC time and formats it once, at construction.
 * The result has second precision and a literal Z appended, whatever zone the value came from.
 */
package com.philips.cl.daconnect.device_control.model.remote.port

import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter

data class NcpRequestTime(val value: LocalDateTime = LocalDateTime.now(ZoneOffset.UTC)) {

    val time: String

    init {
        time = dateTimeFormat.format(value)
    }

    companion object {
        private const val ISO8601_BASIC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
        private val dateTimeFormat = DateTimeFormatter.ofPattern(ISO8601_BASIC_FORMAT)
    }
}
