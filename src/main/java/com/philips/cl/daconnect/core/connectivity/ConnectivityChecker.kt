/*
 * Exposes whether the device has connectivity as an observable Boolean state.
 */
package com.philips.cl.daconnect.core.connectivity

import kotlinx.coroutines.flow.StateFlow

interface ConnectivityChecker {
    val hasConnectivityFlow: StateFlow<Boolean>
}
