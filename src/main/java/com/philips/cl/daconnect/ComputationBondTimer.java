/*
 * Provides the bond timeout as a Completable that just completes after the given milliseconds on
 * RxJava's computation scheduler; callers chain the timeout error after it.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.device_management.ble.BondTimer;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Scheduler;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public final class ComputationBondTimer implements BondTimer {
    public final Scheduler scheduler = Schedulers.computation();

    @Override
    public final Completable timeout(long delayMs) {
        return Completable.timer(delayMs, TimeUnit.MILLISECONDS, this.scheduler);
    }
}
