/*
 * Callback that receives a block of data reported by a Bluetooth device, together with that
 * device.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.data.Data;

public interface BleCallbackA {
    void onDeviceData(final BluetoothDevice bluetoothDevice, final Data data);
}
