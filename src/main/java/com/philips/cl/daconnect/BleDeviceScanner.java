/*
 * Streams Bluetooth LE devices found during a time-limited scan as an RxJava Observable.
 * Subscribing starts a platform scan. Its OnboardingScanCallback turns results into
 * BleOnboardingDevice items and pushes them into the emitter. distinct lets each device name
 * through once, and a timer completes the stream after the timeout. Disposing runs the cancellable
 * set in startScan, which stops the scan; this includes the disposal that happens when the timer
 * fires.
 */
package com.philips.cl.daconnect;

import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.philips.cl.daconnect.device_management.DeviceScanner;
import com.philips.cl.daconnect.device_management.model.BleOnboardingDevice;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.DurationHelper;
import kotlin.collections.CollectionsKt;

public final class BleDeviceScanner implements DeviceScanner<BleOnboardingDevice> {

    public final Context context;

    public BleDeviceScanner(Context context) {
        this.context = context;
    }

    // scanTimeout is a Kotlin Duration passed as its raw long value
    @Override
    public final Observable<BleOnboardingDevice> scanDevices_HG0u8IE(List<String> nameFilters, long scanTimeout) {
        // The scan starts only when a subscriber arrives, and subscribeOn moves that start onto
        // the io scheduler; each subscription starts its own scan with its own callback.
        return Observable.create(emitter ->
                startScan(this, nameFilters, emitter)
        )
                .distinct(DeviceNameFunction.instance)
                .takeUntil(Observable.timer(DurationHelper.toWholeSeconds(scanTimeout), TimeUnit.SECONDS))
                .subscribeOn(Schedulers.io());
    }

    /**
     * Calls stopScan only while the adapter is on, so a teardown after Bluetooth was switched off
     * does not reach the scanner.
     */
    public static final void stopScanIfEnabled(BluetoothManager bluetoothManager, BluetoothLeScanner scanner, OnboardingScanCallback scanCallback) {
        if (bluetoothManager.getAdapter().isEnabled()) {
            scanner.stopScan(scanCallback);
        }
    }

    public static final void startScan(BleDeviceScanner deviceScanner, List<String> nameFilters, ObservableEmitter emitter) {
        BluetoothManager bluetoothManager = (BluetoothManager) deviceScanner.context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothLeScanner scanner = bluetoothManager.getAdapter().getBluetoothLeScanner();
        // Every advertisement is reported, so the same device arrives repeatedly until distinct
        // removes it.
        ScanSettings settings = (new ScanSettings.Builder()).setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).setCallbackType(ScanSettings.CALLBACK_TYPE_ALL_MATCHES).build();
        OnboardingScanCallback scanCallback = new OnboardingScanCallback(nameFilters, emitter);
        // No platform filters are passed, so every advertiser is reported and name matching is
        // left to the callback.
        scanner.startScan(CollectionsKt.emptyList(), settings, scanCallback);
        // Disposal, whether by the subscriber or by the timeout, stops the same callback instance
        // that was registered here.
        emitter.setCancellable(() -> BleDeviceScanner.stopScanIfEnabled(bluetoothManager, scanner, scanCallback));
    }
}
