/*
 * Manages a BLE connection to a lock through the Nordic BleManager, finding a command channel and
 * a log channel in the lock service and passing incoming notifications to a LockCommander. When
 * services are discovered, isRequiredServiceSupported caches the gatt and the four
 * characteristics. initialize then queues MTU requests and notification subscriptions, and
 * onServicesInvalidated clears the cached characteristics. writeCommand and writeLog queue writes
 * on the cached characteristics.
 */
package unnamed;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.callback.DataSentCallback;
import no.nordicsemi.android.ble.data.Data;
import com.valtedor.locklib.utils.BleLockCharacteristics;
import com.valtedor.log.LogUtil;

public class LockGattManager extends BleManager {
    /**
     * Used only as the log tag for the MTU request results.
     */
    public final String vendor = "Mxchip";
    public LockCommander commander;

    public BluetoothGatt gatt = null;

    public BluetoothGattCharacteristic notificationCharacteristic;
    public BluetoothGattCharacteristic commandCharacteristic;

    public BluetoothGattCharacteristic logWriteCharacteristic;
    public BluetoothGattCharacteristic logReadCharacteristic;


    /**
     * Notifications from the notification characteristic are reported to the commander under the
     * command UUID, not the notification UUID.
     */
    public DataReceivedCallback commandWriter = (device, data) -> commander.onDataReceived(BleLockCharacteristics.LOCK_SERVICE_UUID, BleLockCharacteristics.COMMAND_UUID, data);


    /**
     * Each log notification reaches the commander twice, first under the log-write UUID and then
     * under the log-read UUID.
     */
    public DataReceivedCallback logWriter = (device, data) -> {
        commander.onDataReceived(BleLockCharacteristics.LOCK_SERVICE_UUID, BleLockCharacteristics.UUID_LOG_WRITE, data);
        commander.onDataReceived(BleLockCharacteristics.LOCK_SERVICE_UUID, BleLockCharacteristics.UUID_LOG_READ, data);
    };


    /**
     * Both overrides only call the adapter's own methods, so this behaves like a plain
     * BleDataCallbackAdapter.
     */
    public BleDataCallbackAdapter callback = new BleDataCallbackAdapter() {
        @Override
        public void onDataReceived(BluetoothDevice device, Data data) {
            super.onDataReceived(device, data);
        }

        @Override
        public void onDataChanged(BluetoothDevice device, Data data) {
            super.onDataChanged(device, data);
        }
    };


    public LockGattManager(Context context, LockCommander commander) {
        super(context);
        this.commander = commander;
    }

    public int getPayloadSize() {
        LogUtil.e("OkGo", "mtusize===" + getMtu());
        // Subtracts 5 from the negotiated MTU: an MTU of 517 gives 512, and an MTU of 23 gives 18.
        return getMtu() - 5;
    }

    public void writeCommand(Data data, DataSentCallback callback) {
        // The write joins BleManager's request queue and runs after earlier queued requests;
        // commandCharacteristic is null when only the log channel was found.
        writeCharacteristic(commandCharacteristic, data).with(callback).enqueue();
    }

    public void writeLog(Data data, DataSentCallback callback) {
        writeCharacteristic(logWriteCharacteristic, data).with(callback).enqueue();
    }


    @Override
    public BleManagerGattCallback getGattCallback() {
        return new ConnectionCallback();
    }

    public class ConnectionCallback extends BleManagerGattCallback {

        @Override
        public void initialize() {
            super.initialize();
            // The queue runs in this order: MTU request, command notifications, a second MTU
            // request, log notifications.
            requestMtu(517).with((device, mtu) -> {
            }).done(device -> {
                LogUtil.e(vendor, "initialize done");
            }).fail((device, status) -> {
                LogUtil.e(vendor, "" + status);
            }).enqueue();
            enableNotifications(notificationCharacteristic).enqueue();

            // Registering the callback is not a queued request, so it takes effect at once, before
            // the enable request above has run.
            setNotificationCallback(notificationCharacteristic).with(commandWriter);
            // The same MTU is requested again; the "!!" in its logs tells its outcome apart from
            // the first request.
            requestMtu(517).with((device, mtu) -> {
            }).done(device -> {
                LogUtil.e(vendor, "initialize done!!");

            }).fail((device, status) -> {
                LogUtil.e(vendor, status + "!!");

            }).enqueue();

            enableNotifications(logReadCharacteristic).enqueue();
            setNotificationCallback(logReadCharacteristic).with(logWriter);
        }

        @Override
        public boolean isRequiredServiceSupported(BluetoothGatt gatt) {
            BluetoothGattService gattService;
            // The gatt is stored before the service check, so it is kept even when the lock
            // service is missing.
            LockGattManager.this.gatt = gatt;
            // Without the lock service, the characteristic fields keep their values: null at first
            // and after onServicesInvalidated.
            if ((gattService = gatt.getService(BleLockCharacteristics.LOCK_SERVICE_UUID)) != null) {
                notificationCharacteristic = gattService.getCharacteristic(BleLockCharacteristics.NOTIFICATION_UUID);

                commandCharacteristic = gattService.getCharacteristic(BleLockCharacteristics.COMMAND_UUID);
                logWriteCharacteristic = gattService.getCharacteristic(BleLockCharacteristics.UUID_LOG_WRITE);
                logReadCharacteristic = gattService.getCharacteristic(BleLockCharacteristics.UUID_LOG_READ);
            }
            boolean hasCommandChannel = notificationCharacteristic != null && commandCharacteristic != null;
            boolean hasLogChannel = logWriteCharacteristic != null && logReadCharacteristic != null;
            // One complete channel is enough, so the other pair of characteristics may be null
            // when initialize runs.
            boolean supportedImpl = hasCommandChannel || hasLogChannel;

            LogUtil.temLog("supportedImpl:" + supportedImpl);
            return supportedImpl;
        }


        @Override
        public void onServicesInvalidated() {
            // Cleared so that a later connection cannot reuse characteristics from the old one;
            // isRequiredServiceSupported sets them again.
            LockGattManager.this.notificationCharacteristic = null;
            LockGattManager.this.commandCharacteristic = null;
            LockGattManager.this.logWriteCharacteristic = null;
            LockGattManager.this.logReadCharacteristic = null;
        }

    }
}
