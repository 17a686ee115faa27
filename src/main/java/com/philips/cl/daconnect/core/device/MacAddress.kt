package com.philips.cl.daconnect.core.device

/**
 * The device MAC address is the one in core.models.
 */
typealias MacAddress = com.philips.cl.daconnect.core.models.MacAddress
