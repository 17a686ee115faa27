/*
 * Pairs one Application with a list of core Device models.
 */
package com.philips.cl.daconnect.iot.model

import com.philips.cl.daconnect.core.device.Device

data class DeviceMigration(val application: Application, val devices: List<Device>)
