/*
 * Device control error that carries a DeviceStateError alongside its message and optional cause.
 */
package com.philips.cl.daconnect.core.error

import com.philips.cl.daconnect.device_control.model.DeviceStateError

data class DeviceUnavailableException(
    override val message: String,
    override val cause: Exception? = null,
    val deviceStateError: DeviceStateError,
) : DeviceControlError()
