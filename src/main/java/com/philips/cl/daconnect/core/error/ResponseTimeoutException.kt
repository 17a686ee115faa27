/*
 * Device-control error for a response timeout, holding a message and an optional exception as
 * cause.
 */
package com.philips.cl.daconnect.core.error

data class ResponseTimeoutException(
    override val message: String,
    override val cause: Exception? = null
) : DeviceControlError()
