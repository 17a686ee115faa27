/*
 * Turns one bond state of a Bluetooth device into a Completable for flatMapCompletable: apply
 * casts the item and hands it to toCompletable, which completes for a bonded device and otherwise
 * fails.
 */
package com.philips.cl.daconnect;

import android.bluetooth.BluetoothDevice;

import com.philips.cl.daconnect.core.error.CommunicationError;
import com.philips.cl.daconnect.core.error.DeviceOnboardingErrorCode;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.functions.Function;

public final class BondFailureMapper<T, R> implements Function {
    public final BluetoothDevice device;

    public BondFailureMapper(BluetoothDevice bluetoothDevice) {
        this.device = bluetoothDevice;
    }

    /**
     * Only BOND_BONDED succeeds; any other state that gets through is reported as a failed
     * bond.
     */
    public final Completable toCompletable(Integer it) {
        if (it.intValue() == BluetoothDevice.BOND_BONDED) {
            return Completable.complete();
        }
        // The error carries the device name and the DEVICE_CONNECT_FAILED code, so callers see the
        // same code as for a bond timeout.
        return Completable.error(new CommunicationError("Bonding failed with " + this.device.getName(), true, DeviceOnboardingErrorCode.DEVICE_CONNECT_FAILED));
    }

    @Override
    public final Object apply(Object obj) {
        return toCompletable((Integer) obj);
    }
}
