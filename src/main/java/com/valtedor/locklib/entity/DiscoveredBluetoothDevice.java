/*
 * Wraps a scanner hit and is updated in place as further results for the same device arrive:
 * matches() decides by address whether a result belongs to it, and update() takes that result in.
 * The device is fixed by the first result, while the last result, the name and the peak RSSI
 * change with each update. Being Parcelable, it can travel in an Intent or Bundle with rondom
 * included.
 */
package com.valtedor.locklib.entity;

import android.bluetooth.BluetoothDevice;
import android.os.Parcel;
import android.os.Parcelable;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

/**
 * One BLE device seen by the scanner: its last scan result (advertised name and record), the
 * strongest signal seen so far, and the random value the cloud gave for it when connecting.
 */
public class DiscoveredBluetoothDevice implements Parcelable {
    private final BluetoothDevice device;
    private ScanResult scanResult;
    private String name;
    /**
     * Starts at the lowest int, so the first result's RSSI always replaces it.
     */
    private int highestRssi = Integer.MIN_VALUE;
    private String rondom;

    public DiscoveredBluetoothDevice(ScanResult scanResult) {
        this.device = scanResult.getDevice();
        update(scanResult);
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public String getAddress() {
        return device.getAddress();
    }

    /** The name in the last advertisement, or null when it had none. */
    public String getName() {
        return name;
    }

    public int getHighestRssi() {
        return highestRssi;
    }

    public ScanResult getScanResult() {
        return scanResult;
    }

    public void update(ScanResult result) {
        scanResult = result;
        ScanRecord record = result.getScanRecord();
        // A name is replaced only by another name, so after an advertisement without one, getName
        // still gives the earlier name.
        if (record != null && record.getDeviceName() != null) {
            name = record.getDeviceName();
        }
        // Keeps the peak: results of -70, -60 and -80 dBm leave -60.
        highestRssi = Math.max(highestRssi, result.getRssi());
    }

    /** True when the result comes from this same device (same address). */
    public boolean matches(ScanResult result) {
        // Compares address strings, so a different BluetoothDevice object for the same device
        // still matches; a null result or device gives false.
        return result != null && result.getDevice() != null && getAddress().equals(result.getDevice().getAddress());
    }

    public String getRondom() {
        return rondom;
    }

    public void setRondom(String rondom) {
        this.rondom = rondom;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them; changing one side without
     * the other shifts every later value.
     */
    public DiscoveredBluetoothDevice(Parcel in) {
        device = in.readParcelable(BluetoothDevice.class.getClassLoader());
        scanResult = in.readParcelable(ScanResult.class.getClassLoader());
        name = in.readString();
        highestRssi = in.readInt();
        rondom = in.readString();
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(device, flags);
        parcel.writeParcelable(scanResult, flags);
        parcel.writeString(name);
        parcel.writeInt(highestRssi);
        parcel.writeString(rondom);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<DiscoveredBluetoothDevice> CREATOR = new Creator<DiscoveredBluetoothDevice>() {
        @Override
        public DiscoveredBluetoothDevice createFromParcel(Parcel source) {
            return new DiscoveredBluetoothDevice(source);
        }

        @Override
        public DiscoveredBluetoothDevice[] newArray(int size) {
            return new DiscoveredBluetoothDevice[size];
        }
    };
}
