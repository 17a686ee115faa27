/*
 * Sealed base for the ways a device can be controlled.
 */
package com.philips.cl.daconnect.core.device

sealed class ControlInfo
