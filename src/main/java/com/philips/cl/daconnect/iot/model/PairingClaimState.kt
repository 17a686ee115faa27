/*
 * Holds a pairing claim's thing name and status; deviceId defaults to null when not given.
 */
package com.philips.cl.daconnect.iot.model

import com.philips.cl.daconnect.core.device.DeviceId
import com.philips.cl.daconnect.core.device.ThingName

data class PairingClaimState @OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed constructor(val thingName: ThingName, val status: Status, val deviceId: DeviceId? = null)
