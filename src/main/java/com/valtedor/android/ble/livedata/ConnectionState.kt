/*
 * Gives a BLE link's state as a value for observers and as per-device callbacks for each
 * transition.
 */
package com.valtedor.android.ble.livedata

/**
 * The state of a BLE connection as observers see it; Disconnected carries the reason the link
 * gave (-1 before any connection).
 */
sealed class ConnectionState {
    object Connecting : ConnectionState()
    object Connected : ConnectionState()
    object Disconnecting : ConnectionState()
    object Timeout : ConnectionState()
    /**
     * A data class, so two Disconnected values with the same reason are equal, while the other
     * states are single objects compared by identity.
     */
    data class Disconnected(val reason: Int) : ConnectionState()
}

/** Told by the BLE manager as a device's connection moves from one state to the next. */
interface ConnectionStateCallback {
    fun onConnecting(device: android.bluetooth.BluetoothDevice)
    fun onConnected(device: android.bluetooth.BluetoothDevice)
    fun onConnectFailed(device: android.bluetooth.BluetoothDevice, reason: Int)
    fun onTimeout(device: android.bluetooth.BluetoothDevice)
    fun onDisconnecting(device: android.bluetooth.BluetoothDevice)
    fun onDisconnected(device: android.bluetooth.BluetoothDevice, reason: Int)
}
