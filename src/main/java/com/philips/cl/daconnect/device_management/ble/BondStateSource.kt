/*
 * Declares a stream of integer bond states for one Bluetooth device.
 */
package com.philips.cl.daconnect.device_management.ble

import android.bluetooth.BluetoothDevice
import io.reactivex.rxjava3.core.Observable

public interface BondStateSource {
    public fun observe(device: BluetoothDevice): Observable<Int>
}
