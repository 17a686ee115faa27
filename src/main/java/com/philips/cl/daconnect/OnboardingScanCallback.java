/*
 * Receives Bluetooth LE scan results and forwards matching devices into an RxJava emitter. Each
 * named result becomes a BleOnboardingDevice. It is emitted when the name filter list is empty or
 * when any filter matches its name. A scan failure is logged and ends the stream with an
 * OnboardingDeviceScanFailed error.
 */
package com.philips.cl.daconnect;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.os.ParcelUuid;

import com.philips.cl.daconnect.core.error.DeviceOnboardingErrorCode;
import com.philips.cl.daconnect.core.error.OnboardingDeviceScanFailed;
import com.philips.cl.daconnect.device_management.model.BleOnboardingDevice;

import io.reactivex.rxjava3.core.ObservableEmitter;

import java.util.Iterator;
import java.util.List;

import timber.log.Timber;

import kotlin.collections.CollectionsKt;
import unnamed.StringUtils2;

public final class OnboardingScanCallback extends ScanCallback {
    public final List<String> nameFilters;
    public final ObservableEmitter<BleOnboardingDevice> emitter;

    @Override
    public final void onScanResult(int callbackType, ScanResult result) {
        String btName = result.getDevice().getName();
        // Results without an advertised name are dropped; the name is needed for filtering here
        // and as the distinct key in BleDeviceScanner.
        if (btName != null) {
            List<String> deviceNames = nameFilters;
            ObservableEmitter<BleOnboardingDevice> scanEmitter = emitter;
            String address = result.getDevice().getAddress();
            BluetoothDevice device = result.getDevice();
            ScanRecord scanRecord = result.getScanRecord();
            ParcelUuid serviceUuid = null;
            if (scanRecord != null) {
                List<ParcelUuid> serviceUuids = scanRecord.getServiceUuids();
                if (serviceUuids != null) {
                    // Only the first advertised service UUID is kept; it stays null when there is
                    // no scan record or no UUID list.
                    serviceUuid = CollectionsKt.firstOrNull(serviceUuids);
                }
            }

            // The hash is the decimal text of String.hashCode of the address, so it may begin with
            // a minus sign.
            String addressHash = String.valueOf(result.getDevice().getAddress().hashCode());
            int rssi = result.getRssi();
            BleOnboardingDevice onboardingDevice = new BleOnboardingDevice(address, device, serviceUuid, btName, addressHash, rssi);
            // With no filters every named device passes, and the same device is emitted again for
            // each repeated advertisement.
            if (deviceNames.isEmpty()) {
                scanEmitter.onNext(onboardingDevice);
            } else if (!deviceNames.isEmpty()) {
                Iterator<String> filterIterator = deviceNames.iterator();

                while (filterIterator.hasNext()) {
                    // The final true argument is passed on to StringUtils2.matches unchanged for
                    // every filter.
                    if (StringUtils2.matches(btName, filterIterator.next(), true)) {
                        scanEmitter.onNext(onboardingDevice);
                        // Stopping at the first matching filter emits the device once per result
                        // even when several filters match.
                        break;
                    }
                }
            }

        }
    }

    @Override
    public final void onScanFailed(int errorCode) {
        Timber.Forest.e("OnScanFailed -> " + errorCode);
        // tryOnError is used so that a failure arriving after the subscriber has disposed does not
        // raise an undeliverable error.
        this.emitter.tryOnError(new OnboardingDeviceScanFailed("Failed to search for devices " + errorCode, true, DeviceOnboardingErrorCode.DEVICE_SCAN_FAILED));
    }

    @Override
    public final void onBatchScanResults(List<ScanResult> results) {
    }

    public OnboardingScanCallback(List<String> nameFilters, ObservableEmitter<BleOnboardingDevice> emitter) {
        this.nameFilters = nameFilters;
        this.emitter = emitter;
    }
}
