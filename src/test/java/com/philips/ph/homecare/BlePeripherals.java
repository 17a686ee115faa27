/*
 * Simulates nearby BLE devices for Robolectric tests by feeding the shadow Bluetooth stack.
 * advertise makes a device visible to scans, using a record that record builds. serveGatt or
 * serveLog then install a connection interceptor on that device. When the app connects, the
 * interceptor builds the service, swaps the app's GATT callback for a Link and reports the
 * connection. Link adds the device's side of the conversation.
 */
package com.philips.ph.homecare;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import com.valtedor.locklib.utils.BleLockCharacteristics;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Supplier;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * BLE peripherals near the phone, through Robolectric's Bluetooth shadows (nothing else can reach
 * the shadow stack): an advertisement that the app's scans find, and for an MXCHIP module its GATT
 * service, whose device side answers each message written to the command characteristic with a
 * notification.
 */
public final class BlePeripherals {
  /**
   * This is the standard Client Characteristic Configuration descriptor UUID, which an app writes
   * to turn notifications on.
   */
  private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

  private BlePeripherals() {}

  /** An advertisement record: flags, the complete name, and manufacturer data when given. */
  public static byte[] record(String name, byte[] manufacturerData) {
    // Each advertising structure is a length byte, then a type byte, then the data. The length
    // counts the type byte plus the data, so the name "AB" gives 3, 0x09, 'A', 'B'.
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    out.write(2);
    out.write(0x01);
    out.write(0x06);
    byte[] bytes = name.getBytes(StandardCharsets.UTF_8);
    // write(int) keeps only the low eight bits, so the name, and likewise the manufacturer data,
    // must stay within 254 bytes for its length byte to be right.
    out.write(bytes.length + 1);
    out.write(0x09);
    out.write(bytes, 0, bytes.length);
    // A null manufacturerData leaves a record with only the flags and name structures.
    if (manufacturerData != null) {
      out.write(manufacturerData.length + 1);
      out.write(0xFF);
      out.write(manufacturerData, 0, manufacturerData.length);
    }
    return out.toByteArray();
  }

  /**
   * A device at this address advertising this name and record: the scans started from now on
   * find it, and so do the ones running (the legacy LE scan and the BLE scanner's).
   */
  public static BluetoothDevice advertise(String address, String name, byte[] record) {
    BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    BluetoothDevice device = adapter.getRemoteDevice(address);
    shadowOf(device).setName(name);
    shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
    // The record is parsed from the same bytes the legacy callbacks get raw, so both scan APIs see
    // one advertisement at -50 dBm, stamped now.
    ScanResult result = new ScanResult(device, ScanRecord.parseFromBytes(record), -50, SystemClock.elapsedRealtimeNanos());
    shadowOf(adapter.getBluetoothLeScanner()).addScanResult(result);
    // Running scans are told directly, synchronously on the caller's thread, once per registered
    // callback.
    for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter).getLeScanCallbacks()) {
      callback.onLeScan(device, -50, record);
    }
    for (ScanCallback callback : shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks()) {
      callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
    }
    return device;
  }

  /**
   * The module's GATT service on this device: once the app connects, what it writes to the command
   * characteristic goes to {@code module} (one whole frame at a time, as written), and a non-null
   * answer is notified on the notification characteristic.
   */
  public static void serveGatt(BluetoothDevice device, Function<byte[], byte[]> module) {
    serveGatt(device, module, null);
  }

  /**
   * The module's GATT service for its log: once the app turns on the log characteristic's
   * notifications, the frames that {@code log} gives then are notified on it, in order.
   */
  public static void serveLog(BluetoothDevice device, Supplier<List<byte[]>> log) {
    // The module answers no write, so the command path never notifies and only the log flows.
    serveGatt(device, written -> null, log);
  }

  private static void serveGatt(BluetoothDevice device, Function<byte[], byte[]> module, Supplier<List<byte[]>> log) {
    // The interceptor runs when the app connects to this device. The service and the Link
    // therefore exist only from that connection on.
    shadowOf(device).setGattConnectionInterceptor(gatt -> {
      ShadowBluetoothGatt shadow = shadowOf(gatt);
      BluetoothGattService service =
          new BluetoothGattService(BleLockCharacteristics.LOCK_SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
      BluetoothGattCharacteristic notification = notifying(BleLockCharacteristics.NOTIFICATION_UUID);
      BluetoothGattCharacteristic command = writable(BleLockCharacteristics.COMMAND_UUID);
      BluetoothGattCharacteristic logRead = notifying(BleLockCharacteristics.UUID_LOG_READ);
      service.addCharacteristic(notification);
      service.addCharacteristic(command);
      service.addCharacteristic(writable(BleLockCharacteristics.UUID_LOG_WRITE));
      service.addCharacteristic(logRead);
      shadow.addDiscoverableService(service);
      // Notifications are allowed only on the notification and log read characteristics.
      shadow.allowCharacteristicNotification(notification);
      shadow.allowCharacteristicNotification(logRead);
      // The app's callback is read before it is replaced, because Link forwards to it. Link is
      // installed before the connection is reported, so even the first event passes through it.
      BluetoothGattCallback app = shadow.getGattCallback();
      Handler main = new Handler(Looper.getMainLooper());
      shadow.setGattCallback(new Link(app, notification, module, main, logRead, log));
      // Posting lets the connect call return first, so the app holds its BluetoothGatt before the
      // connection change arrives.
      main.post(() -> shadow.notifyConnection(device.getAddress()));
    });
  }

  private static BluetoothGattCharacteristic notifying(UUID uuid) {
    BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(uuid,
        BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
    // This descriptor gives the app something to write when enabling notifications. That write is
    // what sends the log in onDescriptorWrite.
    characteristic.addDescriptor(new BluetoothGattDescriptor(CCCD,
        BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
    return characteristic;
  }

  private static BluetoothGattCharacteristic writable(UUID uuid) {
    return new BluetoothGattCharacteristic(uuid,
        BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
        BluetoothGattCharacteristic.PERMISSION_WRITE);
  }

  /** The app's GATT callback, with the module's notifications following its writes. */
  private static final class Link extends BluetoothGattCallback {
    /**
     * Link replaces the app's callback entirely, so any event it did not forward would be lost.
     * Every override passes its event on unchanged, and the two with device behaviour forward
     * first.
     */
    private final BluetoothGattCallback app;
    private final BluetoothGattCharacteristic notification;
    private final Function<byte[], byte[]> module;
    private final Handler main;
    private final BluetoothGattCharacteristic logRead;
    private final Supplier<List<byte[]>> log;

    Link(BluetoothGattCallback app, BluetoothGattCharacteristic notification, Function<byte[], byte[]> module, Handler main,
        BluetoothGattCharacteristic logRead, Supplier<List<byte[]>> log) {
      this.app = app;
      this.notification = notification;
      this.module = module;
      this.main = main;
      this.logRead = logRead;
      this.log = log;
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
      // The value is taken before the app's handler runs. A handler that sets its next value on
      // the same characteristic therefore cannot change what the module receives.
      byte[] written = characteristic.getValue();
      // The app sees its write complete before any answer arrives.
      app.onCharacteristicWrite(gatt, characteristic, status);
      // Writes to any other characteristic, such as the log write one, reach only the app.
      if (!BleLockCharacteristics.COMMAND_UUID.equals(characteristic.getUuid())) return;
      byte[] answer = module.apply(written);
      if (answer != null) {
        // The answer goes out as a later main-looper event. It is set on the characteristic first,
        // so code reading getValue also sees it.
        main.post(() -> {
          notification.setValue(answer);
          app.onCharacteristicChanged(gatt, notification, answer);
        });
      }
    }

    @Override
    public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
      app.onConnectionStateChange(gatt, status, newState);
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
      app.onServicesDiscovered(gatt, status);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value, int status) {
      app.onCharacteristicRead(gatt, characteristic, value, status);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value) {
      app.onCharacteristicChanged(gatt, characteristic, value);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
      app.onDescriptorWrite(gatt, descriptor, status);
      // Every write to a descriptor of the log read characteristic calls log.get() again and sends
      // the list it returns.
      if (log == null || !BleLockCharacteristics.UUID_LOG_READ.equals(descriptor.getCharacteristic().getUuid())) return;
      for (byte[] frame : log.get()) {
        // Each frame is posted separately, and the main looper runs posts in order, so the app
        // receives the frames in list order.
        main.post(() -> {
          logRead.setValue(frame);
          app.onCharacteristicChanged(gatt, logRead, frame);
        });
      }
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
      app.onDescriptorRead(gatt, descriptor, status, value);
    }

    @Override
    public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
      app.onMtuChanged(gatt, mtu, status);
    }

    @Override
    public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
      app.onPhyUpdate(gatt, txPhy, rxPhy, status);
    }

    @Override
    public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
      app.onPhyRead(gatt, txPhy, rxPhy, status);
    }

    @Override
    public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
      app.onReadRemoteRssi(gatt, rssi, status);
    }

    @Override
    public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
      app.onReliableWriteCompleted(gatt, status);
    }

    @Override
    public void onServiceChanged(BluetoothGatt gatt) {
      app.onServiceChanged(gatt);
    }
  }
}
