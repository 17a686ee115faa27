/*
 * Pairs a BluetoothGatt with an int status in two final fields, and is typed as a
 * GattOperations.BleEventListener.
 */
package unnamed;

import android.bluetooth.BluetoothGatt;

public final class GattStatusHolder implements GattOperations.BleEventListener {

    public final BluetoothGatt gatt;
    public final int status;

    public GattStatusHolder(BluetoothGatt gatt, int status) {
        this.gatt = gatt;
        this.status = status;
    }
}
