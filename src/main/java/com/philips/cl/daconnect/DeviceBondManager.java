/*
 * Makes sure a Bluetooth device is bonded. ensureBond completes at once for an already bonded
 * device. Otherwise each subscription runs bondWithTimeout, which starts bonding and then races
 * the first final bond state from DefaultBondStateSource against a 10000 ms timer. A failed start,
 * a BOND_NONE result or the timeout all end as CommunicationError with DEVICE_CONNECT_FAILED.
 */
package com.philips.cl.daconnect;

import android.bluetooth.BluetoothDevice;

import com.philips.cl.daconnect.core.error.CommunicationError;
import com.philips.cl.daconnect.core.error.DeviceOnboardingErrorCode;
import com.philips.cl.daconnect.device_management.ble.BondManager;
import com.philips.cl.daconnect.device_management.ble.DefaultBondStateSource;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableSource;

public final class DeviceBondManager implements BondManager {
    public final DefaultBondStateSource bondStateSource;
    public final ComputationBondTimer timer;
    public final long timeoutMillis = 10000;

    public static final void createBondOrThrow(BluetoothDevice bluetoothDevice) throws CommunicationError {
        // createBond returns false when Android cannot start bonding, which fails at once instead
        // of waiting for the timeout.
        if (!bluetoothDevice.createBond()) {
            throw new CommunicationError("Failed to start bonding with " + bluetoothDevice.getName(), true, DeviceOnboardingErrorCode.DEVICE_CONNECT_FAILED);
        }
    }

    public DeviceBondManager(DefaultBondStateSource defaultBondStateSource) {
        this.bondStateSource = defaultBondStateSource;
        this.timer = new ComputationBondTimer();
    }

    // Starts bonding, then waits for a final bond state or the timeout, whichever comes first
    public static final CompletableSource bondWithTimeout(DeviceBondManager deviceBondManager, BluetoothDevice bluetoothDevice) {
        Completable startBonding = Completable.fromAction(() -> createBondOrThrow(bluetoothDevice));
        Completable bondResult = deviceBondManager.bondStateSource.observe(bluetoothDevice).filter(BondStateFilter.INSTANCE).firstOrError()
                .flatMapCompletable(new BondFailureMapper<>(bluetoothDevice));
        Completable bondTimeout = deviceBondManager.timer.timeout(deviceBondManager.timeoutMillis)
                .andThen(Completable.error(new CommunicationError("Bonding timeout (" + bluetoothDevice.getName() + ")", true, DeviceOnboardingErrorCode.DEVICE_CONNECT_FAILED)));
        // ambArray follows whichever source signals first and disposes the other.
        return startBonding.andThen(Completable.ambArray(bondResult, bondTimeout));
    }

    @Override
    public final Completable ensureBond(final BluetoothDevice bluetoothDevice) {
        // The bond state is read when ensureBond is called, not when the result is subscribed.
        if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_BONDED) {
            return Completable.complete();
        }
        return Completable.defer(() -> bondWithTimeout(this, bluetoothDevice));
    }
}
