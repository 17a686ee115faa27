/*
 * Mirrors connection callbacks into observable LiveData state. Each event replaces the current
 * value, and the device argument is ignored.
 */
package com.valtedor.android.ble.livedata

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.LiveData

internal class ConnectionStateLiveData : LiveData<ConnectionState>(), ConnectionStateCallback {
    /**
     * Starting as Disconnected(-1) gives observers a value before any callback arrives.
     */
    init {
        value = ConnectionState.Disconnected(-1)
    }

    override fun onConnecting(device: BluetoothDevice) {
        value = ConnectionState.Connecting
    }

    override fun onDisconnected(device: BluetoothDevice, reason: Int) {
        value = ConnectionState.Disconnected(reason)
    }

    override fun onConnected(device: BluetoothDevice) {
        value = ConnectionState.Connected
    }

    /**
     * A failed connect is published exactly like a disconnect, keeping only the reason code.
     */
    override fun onConnectFailed(device: BluetoothDevice, reason: Int) {
        value = ConnectionState.Disconnected(reason)
    }

    override fun onTimeout(device: BluetoothDevice) {
        value = ConnectionState.Timeout
    }

    override fun onDisconnecting(device: BluetoothDevice) {
        value = ConnectionState.Disconnecting
    }
}
