/*
 * Device control error carrying a message and an optional underlying cause.
 */
package com.philips.cl.daconnect.core.error

data class BadResponseException(
    override val message: String,
    override val cause: Exception? = null
) : DeviceControlError()
