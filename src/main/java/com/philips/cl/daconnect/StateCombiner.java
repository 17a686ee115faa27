/*
 * Stateless combiner for DeviceStateObservable's combineLatest: it casts the latest state and
 * error snapshots and pairs them, state first, leaving change detection to StateChangeObserver.
 */
package com.philips.cl.daconnect;

import io.reactivex.rxjava3.functions.BiFunction;

import kotlin.Pair;

public final class StateCombiner<T1, T2, R> implements BiFunction {
    public static final StateCombiner INSTANCE = new StateCombiner<>();

    @Override
    public final Object apply(Object t1, Object t2) {
        DeviceStateObservable.StateSnapshot stateSnapshot = (DeviceStateObservable.StateSnapshot) t1;
        DeviceStateObservable.ErrorSnapshot errorSnapshot = (DeviceStateObservable.ErrorSnapshot) t2;
        return new Pair(stateSnapshot, errorSnapshot);
    }
}
