/*
 * Pairs a port name with whether it is read or written.
 */
package com.philips.cl.daconnect.device_control.model.remote.port

data class PortInfo(val portName: String, val direction: Direction)
