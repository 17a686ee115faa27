/*
 * Declares one operation: a Completable that ensures a Bluetooth device is bonded.
 */
package com.philips.cl.daconnect.device_management.ble

import android.bluetooth.BluetoothDevice
import io.reactivex.rxjava3.core.Completable

public interface BondManager {
    public fun ensureBond(device: BluetoothDevice): Completable
}
