/*
 * HTTP request failure that carries a message, a status code, a separate error response code and
 * an optional cause; equality, hashing and the text form are written by hand.
 */
package com.philips.cl.daconnect.core.error

import com.philips.cl.daconnect.core.annotations.ExcludeFromJacocoGeneratedReport

/**
 * The two codes default together: with neither given, statusCode is -1 and errorResponseCode
 * copies it, so both are -1.
 */
class PlatformHTTPRequestException(
    override val message: String,
    val statusCode: Int = -1,
    val errorResponseCode: Int = statusCode,
    override val cause: Throwable? = null
) : DaConnectError() {

    // Equality ignores the cause
    @ExcludeFromJacocoGeneratedReport
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false
        other as PlatformHTTPRequestException
        if (message != other.message) return false
        if (statusCode != other.statusCode) return false
        return errorResponseCode == other.errorResponseCode
    }

    @ExcludeFromJacocoGeneratedReport
    override fun hashCode(): Int {
        // Mixes only the fields that equals compares, so equal instances hash alike whatever their
        // cause.
        return (message.hashCode() * 31 + statusCode) * 31 + errorResponseCode
    }

    @ExcludeFromJacocoGeneratedReport
    override fun toString(): String {
        return "PlatformHTTPRequestException(message='" + message + "', statusCode=" + statusCode +
            ", errorResponseCode=" + errorResponseCode + ", cause=" + cause + ")"
    }
}
