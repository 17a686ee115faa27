/*
 * Desired device settings, where powerOn is nullable and may be absent.
 */
package com.philips.cl.daconnect.device_control.model

data class Desired(
    val powerOn: Boolean?
)
