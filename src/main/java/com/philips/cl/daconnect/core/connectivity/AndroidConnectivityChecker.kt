/*
 * Turns default-network events into a Boolean internet-reachability state. Each event maps to
 * connected or not, and repeated values are dropped.
 */
package com.philips.cl.daconnect.core.connectivity

import android.net.NetworkCapabilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

class AndroidConnectivityChecker(scope: CoroutineScope, network: AndroidDefaultNetwork) :
    ConnectivityChecker {

    /**
     * Collection starts at once in the given scope with false, so readers see no connectivity
     * until the first event arrives.
     */
    private val _state = network.defaultNetworkFlow
        .map { it.isConnected }
        .distinctUntilChanged()
        .stateIn(scope, SharingStarted.Eagerly, false)

    override val hasConnectivityFlow: StateFlow<Boolean>
        get() = _state

    /**
     * Lost always means disconnected. A capability change counts only if it reports internet
     * capability.
     */
    private val NetworkEvent.isConnected: Boolean
        get() = when (this) {
            is NetworkEvent.CapabilitiesChanged -> networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            is NetworkEvent.Lost -> false
        }
}
