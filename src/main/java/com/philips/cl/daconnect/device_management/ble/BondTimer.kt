/*
 * Declares a Completable timeout whose delay is given in milliseconds.
 */
package com.philips.cl.daconnect.device_management.ble

import io.reactivex.rxjava3.core.Completable

public interface BondTimer {
    public fun timeout(delayMs: Long): Completable
}
