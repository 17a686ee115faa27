/*
 * Adapts the ESP Wi-Fi scan listener to the Single created in
 * DaDeviceClient.searchForAvailableNetworks. It emits the scanned networks or a user-recoverable
 * NetworkScanFailed.
 */
package com.philips.cl.daconnect.device_management

import com.espressif.provisioning.WiFiAccessPoint
import com.espressif.provisioning.listeners.WiFiScanListener
import com.philips.cl.daconnect.core.error.NetworkScanFailed
import com.philips.cl.daconnect.device_management.model.SSID
import com.philips.cl.daconnect.device_management.model.WifiNetwork
import io.reactivex.rxjava3.core.SingleEmitter
import timber.log.Timber

internal class WifiScanCallback(
        private val emitter: SingleEmitter<List<WifiNetwork>>,
) : WiFiScanListener {

    override fun onWiFiScanFailed(e: Exception) {
        Timber.e(e, "onWiFiScanFailed $e")
        // tryOnError drops a failure that arrives after the Single has already terminated.
        emitter.tryOnError(NetworkScanFailed(e.message.toString(), isUserRecoverable = true))
    }

    override fun onWifiListReceived(wifiAccessPoints: ArrayList<WiFiAccessPoint>) {
        Timber.d("onWifiListReceived  ", wifiAccessPoints)
        // Each access point maps to exactly one WifiNetwork in list order, and an empty scan
        // yields an empty list.
        emitter.onSuccess(wifiAccessPoints.map {
            WifiNetwork(
                    ssid = SSID(it.wifiName),
                    rssi = it.rssi,
                    security = it.security,
            )
        })
    }

}
