/*
 * Five named BLE signal levels, each holding a private integer threshold.
 */
package com.philips.cl.daconnect.device_management.ble

public enum class RssiSignalStrengthBle(
    private val threshold: Int
) {
    EXCELLENT(-60),
    GOOD(-73),
    FAIR(-85),
    POOR(-94),
    NO_SIGNAL(-100);

    public companion object
}
