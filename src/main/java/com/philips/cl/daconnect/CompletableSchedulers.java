/*
 * Moves subscription of a Completable onto RxJava's IO scheduler; the taskId argument has no
 * effect on the result.
 */
package com.philips.cl.daconnect;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class CompletableSchedulers {
    public static Completable subscribeOnIo(Completable completable, String taskId) {
        return completable.subscribeOn(Schedulers.io());
    }
}
