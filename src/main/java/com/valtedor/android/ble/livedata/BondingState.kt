/*
 * Gives BLE bonding progress as an enum value and as per-device callbacks; the three callback
 * methods match the three states one to one.
 */
package com.valtedor.android.ble.livedata

/** The bonding (pairing) state of a BLE device as observers see it. */
enum class BondingState { Bonding, Bonded, Failed }

/** Told by the BLE manager as a device's bonding starts, succeeds or fails. */
interface BondingStateCallback {
    fun onBonding(device: android.bluetooth.BluetoothDevice)
    fun onBonded(device: android.bluetooth.BluetoothDevice)
    fun onBondFailed(device: android.bluetooth.BluetoothDevice)
}
