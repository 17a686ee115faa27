/*
 * Models default-network callback events as a sealed type, so a when over them must handle both
 * change and loss.
 */
package com.philips.cl.daconnect.core.connectivity

import android.net.Network
import android.net.NetworkCapabilities

sealed interface NetworkEvent {
    data class CapabilitiesChanged(
        val network: Network,
        val networkCapabilities: NetworkCapabilities
    ) : NetworkEvent

    data class Lost(val network: Network) : NetworkEvent
}
