/*
 * Wraps the system BLE scanner and turns its callbacks into live data. The type passed to a start
 * call picks which device list receives results until the next start. Every start, stop, failure
 * and broadcast updates the one shared scanner state. onRegister must run before Bluetooth and
 * location changes are seen; onCleared unregisters both receivers and stops any scan, and
 * unregisterReceiver throws if they were never registered.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import androidx.core.location.LocationManagerCompat;

import com.valtedor.locklib.service.IScanner;
import com.valtedor.locklib.serviceiml.DevicesLiveData;
import com.valtedor.locklib.serviceiml.ScannerStateLiveData;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

/**
 * BLE scanner of the lock library. startScanAll (type 0) reports every device through
 * getDevicesLiveData; startScan (type 1) scans with filters and reports through
 * getDevicesLiveData2. One scanner state serves both: ready follows the Bluetooth adapter,
 * enabled the location setting, active a running scan, finished a first device found.
 */
public class ScannerImpl implements IScanner {
    public final Context context;
    public final ScannerStateLiveData scannerStateLiveData;
    /**
     * Two lists keep the results of the two scan types apart; both are built with the same flags.
     */
    public final DevicesLiveData devicesLiveData = new DevicesLiveData(false, false);
    public final DevicesLiveData devicesLiveData2 = new DevicesLiveData(false, false);
    /**
     * Set by each start call and read by the callback, so results always go to the list chosen by
     * the latest start.
     */
    public int type;

    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Type 1 sends results to the second list; any other value sends them to the first.
            DevicesLiveData devices = type == 1 ? devicesLiveData2 : devicesLiveData;
            // Filtering and markFinished run only when the list accepts the result; a rejected
            // result changes nothing.
            if (devices.onScanResult(result)) {
                devices.filterDevices();
                scannerStateLiveData.markFinished();
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            DevicesLiveData devices = type == 1 ? devicesLiveData2 : devicesLiveData;
            boolean atLeastOneMatchedFilter = false;
            for (ScanResult result : results) {
                // The call comes first in the or, so every result in the batch reaches the list
                // even after one has matched.
                atLeastOneMatchedFilter = devices.onScanResult(result) || atLeastOneMatchedFilter;
            }
            // Because the settings set a report delay, results arrive through this batch callback,
            // and the list is filtered once per batch rather than once per result.
            if (atLeastOneMatchedFilter) {
                devices.filterDevices();
                scannerStateLiveData.markFinished();
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failed start leaves no scan running, so the state is marked inactive; the error
            // code is not kept.
            scannerStateLiveData.deactivate();
        }
    };

    /**
     * Bluetooth turned on marks the scanner ready; turning off stops a running scan and resets it.
     */
    public final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra is read as off.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF);
            int previousState = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, BluetoothAdapter.STATE_OFF);
            switch (state) {
                case BluetoothAdapter.STATE_ON:
                    scannerStateLiveData.markReady();
                    break;
                case BluetoothAdapter.STATE_TURNING_OFF:
                case BluetoothAdapter.STATE_OFF:
                    // Only a change from on or turning on stops and resets. Example: ON to
                    // TURNING_OFF stops the scan and resets the state; the following TURNING_OFF
                    // to OFF does nothing.
                    if (previousState != BluetoothAdapter.STATE_TURNING_OFF && previousState != BluetoothAdapter.STATE_OFF) {
                        stopScan();
                        scannerStateLiveData.reset();
                    }
                    break;
            }
        }
    };

    public final BroadcastReceiver locationProviderChangedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The location setting is read fresh from the system rather than from the intent.
            scannerStateLiveData.setEnabled(isLocationEnabled());
        }
    };

    public ScannerImpl(Context context) {
        this.context = context;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // The scanner starts ready when the device has an adapter that is on, and enabled when
        // location is on; a device without Bluetooth starts not ready.
        this.scannerStateLiveData = new ScannerStateLiveData(adapter != null && adapter.isEnabled(), isLocationEnabled());
    }

    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // No location service counts as location off.
        return locationManager != null && LocationManagerCompat.isLocationEnabled(locationManager);
    }

    @Override
    public ScannerStateLiveData getScannerStateLiveData() {
        return scannerStateLiveData;
    }

    /**
     * Both scan types share the one scanner state.
     */
    @Override
    public ScannerStateLiveData getScannerStateLiveDatas() {
        return scannerStateLiveData;
    }

    @Override
    public DevicesLiveData getDevicesLiveData() {
        return devicesLiveData;
    }

    @Override
    public DevicesLiveData getDevicesLiveData2() {
        return devicesLiveData2;
    }

    @Override
    public void onRegister() {
        context.registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        // Location changes arrive as the mode-changed broadcast.
        context.registerReceiver(locationProviderChangedReceiver, new IntentFilter(LocationManager.MODE_CHANGED_ACTION));
    }

    @Override
    public void onCleared() {
        context.unregisterReceiver(bluetoothStateReceiver);
        context.unregisterReceiver(locationProviderChangedReceiver);
        stopScan();
    }

    @Override
    public int getType() {
        return type;
    }

    @Override
    public void stopScan() {
        // The scan ends because it is stopped with the same callback object that started it. The
        // state is marked inactive even when no scan was running.
        BluetoothLeScannerCompat.getScanner().stopScan(scanCallback);
        scannerStateLiveData.deactivate();
    }

    @Override
    public void startScan(int mScanTimes, List<ScanFilter> filters) {
        type = mScanTimes;
        // The state is marked active right after the request, before any result or failure comes
        // back.
        BluetoothLeScannerCompat.getScanner().startScan(filters, buildSettings(), scanCallback);
        scannerStateLiveData.activate();
    }

    @Override
    public void startScanAll(int mScanTimes) {
        type = mScanTimes;
        // Null filters scan for every device.
        BluetoothLeScannerCompat.getScanner().startScan(null, buildSettings(), scanCallback);
        scannerStateLiveData.activate();
    }

    public ScanSettings buildSettings() {
        // Low latency with a 500 ms report delay delivers results in batches about twice a second;
        // with hardware batching off, the batching is done in software.
        return new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(500)
                .setUseHardwareBatchingIfSupported(false)
                .build();
    }
}
