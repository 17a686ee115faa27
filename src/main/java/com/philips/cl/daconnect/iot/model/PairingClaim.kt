/*
 * Ties a pairing claim id to the claimed ThingName and the claim's Status.
 */
package com.philips.cl.daconnect.iot.model

import com.philips.cl.daconnect.core.device.ThingName

data class PairingClaim @OptIn(ExperimentalStdlibApi::class) @JvmExposeBoxed constructor(val id: PairingClaimId, val thingName: ThingName, val status: Status)
