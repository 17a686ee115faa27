package com.philips.cl.daconnect;

import android.bluetooth.BluetoothDevice;

import io.reactivex.rxjava3.functions.Predicate;

public final class BondStateFilter<T> implements Predicate {
    public static final BondStateFilter INSTANCE = new BondStateFilter<>();

    // Lets through only final bond states: BOND_BONDED and BOND_NONE
    @Override
    public final boolean test(Object obj) {
        Integer it = (Integer) obj;
        // The intermediate BOND_BONDING state is dropped.
        return it.intValue() == BluetoothDevice.BOND_BONDED || it.intValue() == BluetoothDevice.BOND_NONE;
    }
}
