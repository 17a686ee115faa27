/*
 * Single-method callback that receives a characteristic's new value along with the device it came
 * from.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.data.Data;

/**
 * Told when the value of a characteristic the device holds has changed.
 */
public interface BleDataObserver {
    void onDataChanged(BluetoothDevice device, Data data);
}
