/*
 * Wraps a network from the device-management model, or a platform scan result, into one sortable
 * item keyed by SSID and signal strength.
 */
package unnamed

import android.net.wifi.ScanResult
import com.philips.cl.daconnect.device_management.model.WifiNetwork

/**
 * A Wi-Fi network offered for pairing: its SSID, its signal strength (rssi, dBm) and whether the
 * app has a saved password for it. The strongest network sorts first. signalLevel runs from 1
 * (excellent) to 4 (weak).
 */
class WifiNetworkItem(val ssid: String, val rssi: Int) : Comparable<WifiNetworkItem> {
    var isSaved = false

    constructor(network: WifiNetwork) : this(network.ssid.value, network.rssi)

    constructor(result: ScanResult) : this(result.SSID, result.level)

    val signalLevel: Int
        get() = when {
            // Each threshold is an inclusive lower bound: -55 gives 1, -60 gives 2, -70 gives 3
            // and -80 gives 4.
            rssi >= -55 -> 1
            rssi >= -67 -> 2
            rssi >= -78 -> 3
            else -> 4
        }

    /**
     * The comparison is reversed so that a higher rssi sorts first: -40 comes before -70.
     */
    override fun compareTo(other: WifiNetworkItem): Int = other.rssi.compareTo(rssi)

    override fun toString(): String = "WifiNetworkItem(ssid=$ssid, rssi=$rssi)"
}
