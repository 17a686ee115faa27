/*
 * Looks for nearby Bluetooth devices whose names start with targetPrefix or mxPrefix, running
 * classic discovery (results via DiscoveryReceiver) and an LE scan (results via LeScanner) at the
 * same time. Both paths feed handleDevice, which turns each match into a PairingDevice, adds it to
 * foundDevices unless already present, and tells the listener. startScan posts msgScanStop to a
 * main-looper handler 10 seconds ahead; when it fires, the listener gets the full list and
 * stopScan ends both scans. Results count only while state is stateScanning, and the start methods
 * run only while it is not. release tears down the receiver, the scans and all references.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

public final class BluetoothDiagnostics {
    public final Context context;
    public final String tag;
    public final String targetPrefix;
    public final String mxPrefix;
    public final String tyPrefix;
    /**
     * Null when the device has no Bluetooth adapter or after release; start methods check it,
     * directly or through isBluetoothEnabled, before scanning.
     */
    public BluetoothAdapter            bluetoothAdapter;
    public BroadcastReceiver           receiver;
    /**
     * Created lazily by startScan and kept so stopScan can pass the same instance to stopLeScan.
     */
    public BluetoothDiagnostics.LeScanner leScanCallback;
    public ScanListener listener;
    /**
     * msgScanStop is a Handler what code, while stateScanning and stateStopped are values for
     * state; the shared value 1 links nothing.
     */
    public final int                   msgScanStop;
    public final int                   stateScanning;
    public final int                   stateStopped;
    public final BluetoothDiagnostics.ScanHandler handler;
    /**
     * Matches from one scan, cleared at each start and set to null by release; onScanFinished
     * receives this same list object, so a later start empties what the listener holds.
     */
    public ArrayList foundDevices;
    /**
     * Remembered so unregisterReceiver unregisters from the context that registered.
     */
    public Context                     registeredContext;
    /**
     * Starts as stateStopped; handleDevice drops results unless it is stateScanning, and both
     * start methods ignore calls while it is.
     */
    public int                         state;

    /**
     * Gets each newly added match as it arrives and, when the 10-second timeout fires, the
     * accumulated list.
     */
    public interface ScanListener {
        void onDeviceAdded(PairingDevice device);

        void onScanFinished(ArrayList foundDevices);
    }

    public final class ScanHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            msg.getClass();
            // The listener is notified before stopScan because stopScan sets listener to null.
            if (msg.what == BluetoothDiagnostics.access$getMsgScanStop$p(BluetoothDiagnostics.this)) {
                BluetoothDiagnostics.access$postLog(BluetoothDiagnostics.this, "WHAT_SCAN_STOP");
                if (BluetoothDiagnostics.access$getListener$p(BluetoothDiagnostics.this) != null) {
                    ScanListener currentListener = BluetoothDiagnostics.access$getListener$p(BluetoothDiagnostics.this);
                    currentListener.getClass();
                    currentListener.onScanFinished(BluetoothDiagnostics.access$getFoundDevices$p(BluetoothDiagnostics.this));
                }

                if (BluetoothDiagnostics.access$getBluetoothAdapter$p(BluetoothDiagnostics.this) != null) {
                    BluetoothDiagnostics.this.stopScan();
                }
            }

        }

        public ScanHandler() {
            // Bound to the main looper, so the timeout runs on the main thread whichever thread
            // built this object.
            super(Looper.getMainLooper());
        }
    }

    public final class DiscoveryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            context.getClass();
            intent.getClass();
            String action = intent.getAction();
            // When the adapter state becomes BluetoothAdapter.STATE_ON, a scan is started.
            // This lets startScanOrEnable finish after Bluetooth has been switched on.
            if (!Intrinsics.areEqual("android.bluetooth.adapter.action.STATE_CHANGED", action)) {
                // Classic discovery result; a missing device extra is ignored, and the device is
                // handled before it is logged.
                if (Intrinsics.areEqual("android.bluetooth.device.action.FOUND", action)) {
                    BluetoothDevice device = (BluetoothDevice) intent.getParcelableExtra("android.bluetooth.device.extra.DEVICE");
                    if (device != null) {
                        BluetoothDiagnostics.access$onDeviceFound(BluetoothDiagnostics.this,device);
                        String message = String.format("Receive device:[Name=%s, Mac=%s]", Arrays.copyOf(new Object[]{device.getName(), device.getAddress()}, 2));
                        BluetoothDiagnostics.access$postLog(BluetoothDiagnostics.this,message);
                    }

                }
            } else if (BluetoothAdapter.STATE_ON == intent.getIntExtra("android.bluetooth.adapter.extra.STATE", BluetoothAdapter.STATE_OFF)) {
                // A missing state extra counts as STATE_OFF, so only an explicit STATE_ON starts
                // the deferred scan.
                BluetoothDiagnostics.access$onScanStateIdle(BluetoothDiagnostics.this);
            }

        }
    }

    public final class LeScanner implements BluetoothAdapter.LeScanCallback {
        @Override
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Every LE result, including repeats of one device, reaches handleDevice, which
            // filters and deduplicates.
            device.getClass();
            scanRecord.getClass();
            String message = String.format("onLeScan(device:[Name=%s, Type=%s, Mac=%s])", Arrays.copyOf(new Object[]{device.getName(), Integer.valueOf(device.getType()), device.getAddress()}, 3));
            BluetoothDiagnostics.access$postLog(BluetoothDiagnostics.this,message);
            BluetoothDiagnostics.access$onDeviceFound(BluetoothDiagnostics.this, device);
        }
    }



    /**
     * isEnable true turns the adapter on directly; the request-enable activity is started from
     * this.context only when isEnable is false and the adapter is null or the SDK is above S.
     */
    public final void enableBluetooth(boolean isEnable) {
        BluetoothAdapter adapter = this.bluetoothAdapter;
        if (isEnable) {
            if (adapter != null) {
                adapter.getClass();
                adapter.enable();
            }
        } else if (adapter != null && Build.VERSION.SDK_INT <= Build.VERSION_CODES.S) {
            adapter.getClass();
            adapter.enable();
        } else {
            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            this.context.startActivity(intent);
        }

    }

    /**
     * Static helpers the inner classes call to read outer fields and run outer methods.
     */
    public static final int access$getMsgScanStop$p(BluetoothDiagnostics $this) {
        return $this.msgScanStop;
    }

    public static final ScanListener access$getListener$p(BluetoothDiagnostics $this) {
        return $this.listener;
    }

    public static final ArrayList access$getFoundDevices$p(BluetoothDiagnostics $this) {
        return $this.foundDevices;
    }

    public static final void access$postLog(BluetoothDiagnostics $this, String message) {
        $this.logMessage(message);
    }

    public static final void access$onDeviceFound(BluetoothDiagnostics $this, BluetoothDevice device) {
        $this.handleDevice(device);
    }

    public static final void access$onScanStateIdle(BluetoothDiagnostics $this) {
        $this.startScan();
    }

    public static final BluetoothAdapter access$getBluetoothAdapter$p(BluetoothDiagnostics $this) {
        return $this.bluetoothAdapter;
    }

    public final boolean hasConnectPermission() {
        // Below SDK S, BLUETOOTH_CONNECT is not a runtime permission, so the check passes without
        // asking.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.S || ContextCompat.checkSelfPermission(this.context, "android.permission.BLUETOOTH_CONNECT") == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Synchronized with stopScan, so a result cannot be added while the state is switching to
     * stopped.
     */
    public final synchronized void handleDevice(BluetoothDevice device) {
        String name = device.getName();
        // Unnamed devices and results arriving outside a scan are dropped.
        if (name == null) {
            return;
        }
        if (this.stateScanning != this.state) {
            return;
        }
        // For targetPrefix names the model id is the second underscore-separated part of the name,
        // and the image address is built from that same id.
        if (StringsKt.startsWith(name, targetPrefix, false)) {
            String fullName = device.getName();
            fullName.getClass();
            String modelId = StringsKt.split(fullName, new String[]{"_"}, false, 0).get(1);
            String feedName = "https://images.example/app/devices/dark_mode/" + modelId + ".png";

            PairingDevice beanDevice = new PairingDevice(Objects.requireNonNull(modelId), modelId, PairingDevice.Companion.getTypeTwo(), feedName, true, device, null, 64, null);
            ArrayList the = this.foundDevices;
            the.getClass();
            // contains uses PairingDevice equality, so a repeat is skipped only when it compares
            // equal; the listener hears about new entries only.
            if (!the.contains(beanDevice)) {
                ArrayList devices = this.foundDevices;
                devices.getClass();
                devices.add(beanDevice);
                ScanListener currentListener = this.listener;
                if (currentListener != null) {
                    currentListener.onDeviceAdded(beanDevice);
                }

                String message = String.format("Handle Founded device:[Name=%s, Mac=%s]", Arrays.copyOf(new Object[]{name, device.getAddress()}, 2));
                logMessage(message);
            }
        } else if (StringsKt.startsWith(name, mxPrefix, false)) {
            // 11 is the length of mxPrefix, so uniqueId is the text after the prefix: for a suffix
            // ABC_12, uniqueId is ABC_12 and modelId is ABC, while the image address keeps ABC_12.
            String uniqueId = name.substring(11);
            int indexOf = StringsKt.indexOf(uniqueId, "_", 0, false);
            String modelId;
            if (indexOf > -1) {
                modelId = uniqueId.substring(0, indexOf);
            } else {
                modelId = uniqueId;
            }

            String feedName = "https://images.example/app/devices/dark_mode/" + uniqueId + ".png";

            PairingDevice beanDevice = new PairingDevice(modelId, modelId, PairingDevice.Companion.getTypeFour(), feedName, true, device, null, 64, null);
            ArrayList the = this.foundDevices;
            the.getClass();
            if (!the.contains(beanDevice)) {
                ArrayList devices = this.foundDevices;
                devices.getClass();
                devices.add(beanDevice);
                ScanListener currentListener = this.listener;
                if (currentListener != null) {
                    currentListener.onDeviceAdded(beanDevice);
                }

                String message = String.format("Handle Founded device:[Name=%s, Mac=%s]", Arrays.copyOf(new Object[]{name, device.getAddress()}, 2));
                logMessage(message);
            }
        }
    }

    /**
     * Unregisters, stops and empties before dropping references; afterwards the null adapter makes
     * both start methods return without scanning.
     */
    public final void release() {
        unregisterReceiver();
        stopScan();
        ArrayList the = this.foundDevices;
        the.getClass();
        the.clear();
        this.listener = null;
        this.bluetoothAdapter = null;
        this.foundDevices = null;
    }

    public final boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = this.bluetoothAdapter;
        return adapter != null ? adapter.isEnabled() : false;
    }

    public final void logMessage(String message) {
    }

    public final void registerReceiver(Context context) {
        // Registers once only; later calls keep the first context even when a different one is
        // passed.
        if (this.receiver == null) {
            this.registeredContext = context;
            this.receiver = (BroadcastReceiver) this.new DiscoveryReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.bluetooth.adapter.action.STATE_CHANGED");
            filter.addAction("android.bluetooth.device.action.FOUND");
            context.registerReceiver(this.receiver, filter);
        }
    }

    /**
     * Needs a non-null adapter; callers reach it only after checking the adapter or its enabled
     * state.
     */
    public final void startScan() {
        // Set before discovery starts so handleDevice accepts the earliest results.
        this.state = this.stateScanning;
        // Drops any pending stop so a restart gets a full 10-second window instead of stopping
        // early.
        this.handler.removeMessages(this.msgScanStop);
        this.handler.sendEmptyMessageDelayed(this.msgScanStop, 10000L);
        BluetoothAdapter adapter = this.bluetoothAdapter;
        adapter.getClass();
        adapter.startDiscovery();
        if (this.leScanCallback == null) {
            this.leScanCallback = this.new LeScanner();
        }

        adapter = this.bluetoothAdapter;
        adapter.getClass();
        adapter.startLeScan(this.leScanCallback);
    }

    public final void startScanForListener(ScanListener listener) {
        listener.getClass();
        // Ignored, without any signal to the caller, while already scanning or when Bluetooth is
        // off or absent.
        if (this.stateScanning != this.state && this.isBluetoothEnabled()) {
            this.listener = listener;
            ArrayList devices = this.foundDevices;
            if (devices != null) {
                devices.clear();
            }

            this.registerReceiver(this.context);
            this.startScan();
        }

    }

    public final void startScanOrEnable(ScanListener listener, boolean enableDirect) {
        listener.getClass();
        if (this.bluetoothAdapter != null && this.stateScanning != this.state) {
            this.listener = listener;
            ArrayList devices = this.foundDevices;
            if (devices != null) {
                devices.clear();
            }

            this.registerReceiver(this.context);
            if (this.isBluetoothEnabled()) {
                this.startScan();
            } else if (this.hasConnectPermission()) {
                this.enableBluetooth(enableDirect);
            }
        }

    }

    public final synchronized void stopScan() {
        // Clearing listener first means a stop from any path ends further callbacks.
        this.listener = null;
        this.state = this.stateStopped;
        // Removes the pending timeout so it cannot fire after a manual stop.
        this.handler.removeMessages(this.msgScanStop);
        BluetoothAdapter adapter = this.bluetoothAdapter;
        if (adapter != null) {
            adapter.getClass();
            if (adapter.isDiscovering()) {
                adapter = this.bluetoothAdapter;
                adapter.getClass();
                adapter.cancelDiscovery();
            }

            if (this.leScanCallback != null) {
                adapter = this.bluetoothAdapter;
                adapter.getClass();
                adapter.stopLeScan(this.leScanCallback);
            }
        }

    }

    public final void unregisterReceiver() {
        // Unregisters only when a context was recorded, then resets receiver so registerReceiver
        // can register again.
        if (this.receiver != null) {
            Context ctx = this.registeredContext;
            if (ctx != null) {
                ctx.getClass();
                ctx.unregisterReceiver(this.receiver);
                this.receiver = (BroadcastReceiver) null;
            }
        }

    }

    public BluetoothDiagnostics(Context context) {
        context.getClass();


        this.context = context;
        this.tag = "BluetoothScanner";
        this.targetPrefix = "PHILIPS_AC";
        this.mxPrefix = "PHILIPS_MX_";
        this.tyPrefix = "TY";
        this.msgScanStop = 1;
        this.stateScanning = 1;
        this.stateStopped = 2;
        // Starts stopped so the first start call is accepted.
        this.state = this.stateStopped;
        this.foundDevices = new ArrayList();
        this.handler = this.new ScanHandler();
        // getAdapter may return null on hardware without Bluetooth, and isBluetoothEnabled then
        // reports disabled.
        Object service = context.getSystemService("bluetooth");
        service.getClass();
        BluetoothManager manager = (BluetoothManager) service;
        this.bluetoothAdapter = manager.getAdapter();
    }
}
