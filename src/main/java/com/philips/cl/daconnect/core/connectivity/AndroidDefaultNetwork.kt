/*
 * Wraps the system default-network callback in a shared flow of network events. The callback is
 * registered when collection starts and unregistered when it closes. shareIn keeps one
 * registration while any subscriber exists and replays the latest event to new subscribers.
 */
package com.philips.cl.daconnect.core.connectivity

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.shareIn

class AndroidDefaultNetwork(
        private val connectivityManager: ConnectivityManager,
        scope: CoroutineScope
) {

    val defaultNetworkFlow = callbackFlow<NetworkEvent> {
        val networkCallback = object : ConnectivityManager.NetworkCallback() {
            override fun onCapabilitiesChanged(
                    network: Network,
                    capabilities: NetworkCapabilities
            ) {
                // Sends without suspending because the callback cannot suspend; the buffered
                // channel keeps rapid events in the order they came.
                trySend(NetworkEvent.CapabilitiesChanged(network, capabilities))
            }

            // Loss of the default network is passed on as its own event, which downstream code
            // maps to disconnected.
            override fun onLost(network: Network) {
                trySend(NetworkEvent.Lost(network))
            }
        }

        connectivityManager.registerDefaultNetworkCallback(networkCallback)
        // Suspends until collection is cancelled, then unregisters, so the callback does not stay
        // attached.
        awaitClose { connectivityManager.unregisterNetworkCallback(networkCallback) }
    }.shareIn(scope, SharingStarted.WhileSubscribed(), replay = 1)
}
