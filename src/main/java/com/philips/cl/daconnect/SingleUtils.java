/*
 * Moves subscription of a Single, and so its source's work, onto RxJava's io scheduler.
 */
package com.philips.cl.daconnect;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.schedulers.Schedulers;

public final class SingleUtils {
    public static final Single subscribeOnIo(Single single, String str) {
        return single.subscribeOn(Schedulers.io());
    }
}
