package com.philips.cl.daconnect;

import io.reactivex.rxjava3.functions.Predicate;

public final class BondStateFilter<T> implements Predicate {
    public static final BondStateFilter INSTANCE = new BondStateFilter<>();

    // Lets through only final bond states: 12 (BOND_BONDED) and 10 (BOND_NONE)
    @Override
    public final boolean test(Object obj) {
        Integer it = (Integer) obj;
        // The intermediate BOND_BONDING state (11) is dropped.
        return it.intValue() == 12 || it.intValue() == 10;
    }
}
