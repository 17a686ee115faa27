/*
 * Turns bonding callbacks into observable LiveData state. Each callback overwrites the value and
 * ignores the device; setting value calls setValue, which must run on the main thread.
 */
package com.valtedor.android.ble.livedata

import android.bluetooth.BluetoothDevice
import androidx.lifecycle.LiveData

internal class BondingStateLiveData : LiveData<BondingState>(), BondingStateCallback {
    override fun onBonding(device: BluetoothDevice) {
        value = BondingState.Bonding
    }

    override fun onBonded(device: BluetoothDevice) {
        value = BondingState.Bonded
    }

    override fun onBondFailed(device: BluetoothDevice) {
        value = BondingState.Failed
    }
}
