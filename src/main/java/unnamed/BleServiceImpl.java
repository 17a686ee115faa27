/*
 * Wraps one LockGattManager, which gets the commander at construction and so delivers the device's
 * notifications to it, while this class turns the manager's connection callbacks into
 * ConnectionState values. Callers connect first, then write through sendData or sendLogData, and
 * read getmtusize for the payload size. Every outcome arrives asynchronously, either through the
 * callbacks passed in or through the published state.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.valtedor.android.ble.livedata.ConnectionState;
import com.valtedor.locklib.entity.DiscoveredBluetoothDevice;
import com.valtedor.locklib.service.BleCallback;
import com.valtedor.locklib.service.IBle;
import com.valtedor.locklib.utils.Code;

import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.observer.ConnectionObserver;

/**
 * The BLE link to one device, through LockGattManager: commands go to the command
 * characteristic, command-line data to the log characteristic, and notifications to the
 * commander given at construction. The connection state is published as ConnectionState.
 */
public class BleServiceImpl implements IBle {
    public final LockGattManager gattManager;
    /**
     * Written with postValue from the observer below, so values reach observers on the main thread
     * whatever thread the BLE callbacks run on. It holds no value until the first connection
     * event.
     */
    public final MutableLiveData<ConnectionState> connectionState = new MutableLiveData<>();

    public BleServiceImpl(Context context, LockCommander commander) {
        this.gattManager = new LockGattManager(context, commander);
        this.gattManager.setConnectionObserver(new ConnectionObserver() {
            @Override
            public void onDeviceConnecting(@NonNull BluetoothDevice device) {
                connectionState.postValue(ConnectionState.Connecting.INSTANCE);
            }

            @Override
            public void onDeviceConnected(@NonNull BluetoothDevice device) {
                connectionState.postValue(ConnectionState.Connected.INSTANCE);
            }

            @Override
            public void onDeviceFailedToConnect(@NonNull BluetoothDevice device, int reason) {
                // A failed attempt and a disconnection both end as Disconnected carrying the
                // reason code, so observers see one terminal state for either case.
                connectionState.postValue(new ConnectionState.Disconnected(reason));
            }

            // Readiness publishes nothing, because Connected was already posted by
            // onDeviceConnected.
            @Override
            public void onDeviceReady(@NonNull BluetoothDevice device) {
            }

            @Override
            public void onDeviceDisconnecting(@NonNull BluetoothDevice device) {
                connectionState.postValue(ConnectionState.Disconnecting.INSTANCE);
            }

            @Override
            public void onDeviceDisconnected(@NonNull BluetoothDevice device, int reason) {
                connectionState.postValue(new ConnectionState.Disconnected(reason));
            }
        });
    }

    /**
     * On success the callback gets the device address; a failed connect reports
     * BLE_CONNECT_FAIL.
     */
    @Override
    public void connect(DiscoveredBluetoothDevice device, BleCallback<String> callBack) {
        // useAutoConnect(false) asks for a direct connection attempt instead of waiting in the
        // background for the device. The request runs only once enqueue() queues it. On failure
        // the status code is dropped and the single BLE_CONNECT_FAIL code is reported instead.
        gattManager.connect(device.getDevice())
                .useAutoConnect(false)
                .done(connected -> callBack.onDeviceList(connected.getAddress()))
                .fail((failed, status) -> callBack.onFail(Code.BLE_CONNECT_FAIL))
                .enqueue();
    }

    @Override
    public MutableLiveData<ConnectionState> getmConnectionState() {
        return connectionState;
    }

    @Override
    public void sendData(Data data, BleCallbackA callBack) {
        // The callback's onDeviceData serves as the write's completion handler. Commands and
        // command-line data go to separate characteristics, through writeCommand and writeLog.
        gattManager.writeCommand(data, callBack::onDeviceData);
    }

    @Override
    public void sendLogData(Data data, BleCallbackA callBack) {
        gattManager.writeLog(data, callBack::onDeviceData);
    }

    @Override
    public void disconnect() {
        // Takes effect only through enqueue(); the published state then moves through the
        // observer's Disconnecting and Disconnected callbacks.
        gattManager.disconnect().enqueue();
    }

    @Override
    public int getmtusize() {
        return gattManager.getPayloadSize();
    }
}
