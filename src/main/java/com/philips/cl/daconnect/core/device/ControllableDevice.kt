/*
 * Sealed marker for devices that expose some kind of control info.
 */
package com.philips.cl.daconnect.core.device

sealed interface ControllableDevice
