/*
 * Shares one run of the source among subscribers until that run fails.
 */
package com.philips.cl.daconnect.extensions.custom

import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleObserver
import java.util.concurrent.atomic.AtomicReference

/**
 * Like [Single.cache], but only a success is kept: after an error the next subscriber runs the
 * source again.
 */
class SingleCacheSuccess<T> private constructor(private val source: Single<T>) : Single<T>() {

    private val cached = AtomicReference<Single<T>?>()

    override fun subscribeActual(observer: SingleObserver<in T>) {
        current().subscribe(observer)
    }

    private fun current(): Single<T> {
        while (true) {
            cached.get()?.let { return it }
            lateinit var cache: Single<T>
            // The handler points at its own cache object, so a failed run clears only itself and
            // never a newer cache installed since.
            cache = source.doOnError { cached.compareAndSet(cache, null) }.cache()
            // When another thread installs its cache first, this one loses the race and the loop
            // returns the winner; the losing cache is never subscribed, so it doesn't run the
            // source.
            if (cached.compareAndSet(null, cache)) return cache
        }
    }

    companion object {
        @JvmStatic
        fun <T> create(source: Single<T>): Single<T> = SingleCacheSuccess(source)
    }
}
