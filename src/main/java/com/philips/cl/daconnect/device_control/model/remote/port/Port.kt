/*
 * Pairs a port name with its property map of arbitrary values.
 */
package com.philips.cl.daconnect.device_control.model.remote.port

data class Port (
    val portName: String,
    val properties: Map<String, Any>
)
