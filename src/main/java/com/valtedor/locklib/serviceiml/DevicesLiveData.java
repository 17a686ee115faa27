package com.valtedor.locklib.serviceiml;

import android.os.ParcelUuid;

import androidx.lifecycle.LiveData;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import com.valtedor.locklib.entity.ApiBleCode;
import com.valtedor.locklib.entity.DiscoveredBluetoothDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Every scanned device is kept in devices, but only devices passing both the service UUID and RSSI
 * filters are posted to observers.
 */
public class DevicesLiveData extends LiveData<List<DiscoveredBluetoothDevice>> {
        /**
         * List of devices discovered so far.
         */
        public final List<DiscoveredBluetoothDevice> devices = new ArrayList<>();

        /**
         * Filtered list, set when the devices are filtered.
         */
        public List<DiscoveredBluetoothDevice> filteredDevices = null;

        /**
         * The service UUID to filter devices.
         */
        public final static ParcelUuid lbsServiceUuid = new ParcelUuid(ApiBleCode.LBS_UUID_SERVICE);

        /**
         * Flag indicating whether filtering by Service UUID is enabled.
         */
        public boolean uuidFilterEnabled;

        /**
         * Flag indicating whether filtering by RSSI is enabled.
         */
        public boolean rssiFilterEnabled;

        public DevicesLiveData(final boolean uuidFilterEnabled,
                        final boolean rssiFilterEnabled) {
            this.uuidFilterEnabled = uuidFilterEnabled;
            this.rssiFilterEnabled = rssiFilterEnabled;
        }

        /**
         * Filters existing devices by the current filtering parameters. The devices that do not match
         * the filter are left out of the posted list.
         *
         * @return if any of the devices remained.
         */
        public synchronized boolean filterDevices() {
            // A new list is built and posted each time, so a list observers already hold is never
            // changed.
            final List<DiscoveredBluetoothDevice> newDiscoveredDevices = new ArrayList<>();
            for (final DiscoveredBluetoothDevice device : devices) {
                if (matchesServiceFilter(device.getScanResult())
                        && isRssiAcceptable(device.getHighestRssi())) {
                    // The device still matches the filter.
                    newDiscoveredDevices.add(device);
                }
            }

            // Update the list of filtered devices
            filteredDevices = newDiscoveredDevices;
            // postValue allows a call off the main thread; observers get the list later, and only
            // the last posted value if several are posted quickly.
            postValue(filteredDevices);

            return !filteredDevices.isEmpty();
        }

        /**
         * Called when a new device has been scanned or an existing device has been
         * updated with new RSSI and/or data.
         *
         * @param result the new or updated scan result.
         * @return true if the device is on the filtered list or matches the filter, false otherwise.
         */
        public synchronized boolean onScanResult(final ScanResult result) {
            // Get the device or add it if missing
            final int deviceIndex = indexOfDevice(result);
            // This method never posts; new or updated devices reach observers only when
            // filterDevices runs.
            final DiscoveredBluetoothDevice device;
            // Devices are stored even when they fail the filters, so a later filterDevices call
            // with other settings can still include them.
            if (deviceIndex == -1) {
                device = new DiscoveredBluetoothDevice(result);
                devices.add(device);
            } else {
                // A device already on filteredDevices is reported as true here even if it no
                // longer matches, until filterDevices runs again.
                device = devices.get(deviceIndex);
            }

            // Update the device data
            device.update(result);

            // Return true if the device is on the filtered list.
            return (filteredDevices != null && filteredDevices.contains(device))
                    || (matchesServiceFilter(result) && isRssiAcceptable(device.getHighestRssi()));
        }

        /**
         * Returns index of the device on the devices list.
         *
         * @param scanResult the new scan result.
         * @return Index of the scan result on the devices list or -1 if not in the list.
         */
        public final int indexOfDevice(final ScanResult scanResult) {
            // Linear search using device.matches; the first match wins, and the cost grows with
            // every device seen.
            for (int i = 0; i < devices.size(); ++i) {
                final DiscoveredBluetoothDevice device = devices.get(i);
                if (device.matches(scanResult))
                    return i;
            }
            return -1;
        }

        /**
         * Returns whether the device has an acceptable RSSI.
         *
         * @param rssi device RSSI.
         * @return true if filtering by RSSI is disabled or the RSSI is at least -50, false otherwise.
         */
        public final boolean isRssiAcceptable(final int rssi) {
            // Callers pass the highest RSSI seen for the device, so one strong reading is enough:
            // -50 passes, -51 fails.
            return !rssiFilterEnabled || rssi >= -50;
        }

        /**
         * Returns whether the device has a matching service UUID.
         *
         * @param result the scan result received from the scanner.
         * @return True if filtering by UUID is disabled or the UUID matches the UUID from the filter.
         */
        public final boolean matchesServiceFilter(final ScanResult result) {
            // With the UUID filter off, even results without a scan record pass.
            if (!uuidFilterEnabled)
                return true;

            final ScanRecord scanRecord = result.getScanRecord();
            // A missing scan record or a missing service UUID list counts as no match.
            if (scanRecord == null) {
                return false;
            }
            final List<ParcelUuid> uuids = scanRecord.getServiceUuids();
            if (uuids == null) {
                return false;
            }
            return uuids.contains(lbsServiceUuid);
        }
    }
