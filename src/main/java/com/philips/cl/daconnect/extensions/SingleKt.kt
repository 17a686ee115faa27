/*
 * Extension functions for RxJava Single: retry on error with delays from a DelayOption, repeat a
 * successful source until a value passes a skip predicate, and helpers for timeouts, scheduling,
 * error mapping, caching and timing. The retry and skip functions share one shape. They zip the
 * notification stream with a counting range so each attempt carries its number.
 * DelayOption.generateDelay turns that number into a timer on the given scheduler, and the timer's
 * emission resubscribes the source. skipWhileOrError reuses mapError to swap in its own error when
 * the source runs out.
 */
package com.philips.cl.daconnect.extensions

import androidx.annotation.CheckResult
import com.philips.cl.daconnect.extensions.custom.SingleCacheSuccess
import com.philips.cl.daconnect.extensions.model.DelayOption
import com.philips.cl.daconnect.extensions.model.NoDelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.core.SingleTransformer
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong
import kotlin.time.Duration

import timber.log.Timber

@CheckResult
inline fun <T : Any> Single<T>.retry(
    delayOption: DelayOption = NoDelay,
    maxRetryCount: Int = Int.MAX_VALUE,
    noinline shouldRetry: (err: Throwable) -> Boolean = { false },
    scheduler: Scheduler = Schedulers.io()
): Single<T> {
    // Keeps intMax + 1 from overflowing when the default Int.MAX_VALUE is used. For maxRetryCount
    // 3 the range is 1..4, so the fourth failure gets attempt 4 and is rethrown.
    val intMax = maxRetryCount.takeIf { it < Int.MAX_VALUE } ?: (Int.MAX_VALUE - 1)

    return retryWhen { attempts ->
        attempts.zipWith(Flowable.range(1, intMax + 1),
            BiFunction<Throwable, Int, Int> { error, attempt ->
                if (attempt > maxRetryCount) throw error
                if (!shouldRetry(error)) throw error
                attempt
            }
        )
            .flatMap {
                // Attempt numbers here start at 1. The single timer tick is what triggers the
                // resubscription.
                val delay = delayOption.generateDelay(it)
                Timber.i("retry delay : $delay")
                Flowable.timer(delay.inWholeMilliseconds, TimeUnit.MILLISECONDS, scheduler)
            }
    }
}

@CheckResult
@JvmName("skipWhile")
inline fun <T : Any> Single<T>.skipWhile(
    delayOption: DelayOption,
    maxRetryCount: Int = Int.MAX_VALUE,
    noinline skipWhile: (item: T) -> Boolean = { false },
    scheduler: Scheduler = Schedulers.io(),
    defaultItem: T
): Single<T> {
    // When the count is zero or negative, the source is returned as is, and neither skipWhile nor
    // defaultItem is applied.
    if (maxRetryCount <= 0) return this

    // repeatWhen resubscribes after each success. The range starts at 0, so generateDelay sees
    // 0-based numbers, and maxRetryCount 2 allows up to three subscriptions. If every value is
    // skipped, first returns defaultItem.
    return repeatWhen { attempts ->
        attempts.zipWith(Flowable.range(0, maxRetryCount), BiFunction<Any, Int, Int> { _, attempt ->
            attempt
        })
            .flatMap {
                val delay = delayOption.generateDelay(it)
                Timber.i("retry delay : $delay")
                Flowable.timer(delay.inWholeMilliseconds, TimeUnit.MILLISECONDS, scheduler)
            }
    }.skipWhile(skipWhile).first(defaultItem)
}

@CheckResult
@JvmName("skipWhileOrError")
inline fun <T : Any> Single<T>.skipWhileOrError(
    delayOption: DelayOption,
    maxRetryCount: Int = Int.MAX_VALUE,
    noinline skipWhile: (item: T) -> Boolean = { false },
    scheduler: Scheduler = Schedulers.io(),
    error: Throwable? = null
): Single<T> {
    // Same early return as skipWhile, so the custom error is never used.
    if (maxRetryCount <= 0) return this

    return repeatWhen { attempts ->
        attempts.zipWith(Flowable.range(0, maxRetryCount), BiFunction<Any, Int, Int> { _, attempt ->
            attempt
        })
            .flatMap {
                val delay = delayOption.generateDelay(it)
                Timber.i("retry delay : $delay")
                Flowable.timer(delay.inWholeMilliseconds, TimeUnit.MILLISECONDS, scheduler)
            }
    }.skipWhile(skipWhile).firstOrError().mapError {
        // An exhausted source is reported with the custom error when one is given
        if (it is NoSuchElementException && error != null) error else it
    }
}

fun <T> Single<T>.complete(): Completable = ignoreElement()

inline fun <T : Any> Single<T>.timeout(duration: Duration): Single<T> =
    timeout(duration.inWholeMilliseconds, TimeUnit.MILLISECONDS)

fun <T> Single<T>.timeout(duration: Duration, fallback: SingleSource<T>): Single<T> {
    return timeout(duration.inWholeMilliseconds, TimeUnit.MILLISECONDS, fallback)
}

/**
 * The action runs only on success, before the value passes through unchanged.
 */
inline fun <T : Any> Single<T>.withAction(crossinline action: () -> Unit): Single<T> = map {
    action()
    it
}

fun <T> Single<T>.subscribeIo(): Single<T> = subscribeOn(Schedulers.io())

fun <T> Single<T>.cacheOnSuccess(): Single<T> = SingleCacheSuccess.create(this)

fun <T : Any> Single<T>.mapError(mapper: (err: Throwable) -> Throwable): Single<T> {
    // Wrapping the mapped throwable in a failing Single makes downstream see only the replacement
    // error.
    return onErrorResumeNext { Single.error(mapper(it)) }
}

fun <T> Single<T>.measureTime(text: String? = null): Single<T> {
    // A null text becomes the label "null".
    return this.compose(applyTimeMeasure(text.toString()))
}

private fun <T> applyTimeMeasure(text: String): SingleTransformer<T, T> {
    // The start time is stored on subscribe, and the elapsed time is logged after either success
    // or error.
    val startTime = AtomicLong()
    return SingleTransformer { single ->
        single.doOnSubscribe { startTime.set(System.currentTimeMillis()) }
            .doAfterTerminate {
                Timber.tag("TIME").v("$text took ${(System.currentTimeMillis() - startTime.get())} ms")
            }
    }
}
