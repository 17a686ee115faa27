/*
 * Implements both data callbacks as empty methods, so a subclass overrides only the ones it needs.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.data.Data;

public abstract class BleDataCallbackAdapter implements DataReceivedCallback, BleDataObserver {
    @Override
    public void onDataReceived(BluetoothDevice device, Data data) { }

    @Override
    public void onDataChanged(BluetoothDevice device, Data data) { }

}
