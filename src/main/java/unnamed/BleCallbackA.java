package unnamed;

import android.bluetooth.BluetoothDevice;

import com.valtedor.android.ble.data.Data;

public interface BleCallbackA {
    void onDeviceData(final BluetoothDevice bluetoothDevice, final Data data);
}
