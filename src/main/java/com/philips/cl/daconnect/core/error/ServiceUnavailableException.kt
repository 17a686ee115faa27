/*
 * Device-control error for an unavailable service, holding a message and an optional cause.
 */
package com.philips.cl.daconnect.core.error

data class ServiceUnavailableException(
    override val message: String,
    override val cause: Throwable? = null
) : DeviceControlError()
