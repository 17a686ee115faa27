/*
 * Sealed branch that groups device control errors under DaConnectError.
 */
package com.philips.cl.daconnect.core.error

sealed class DeviceControlError: DaConnectError()
