/*
 * Pairs a device id with one event that occurred on it.
 */
package com.philips.cl.daconnect.device_management.model

data class DeviceEvent(val id: String, val event: Event)
