package com.philips.cl.daconnect.extensions

import com.philips.cl.daconnect.extensions.model.DelayOption
import com.philips.cl.daconnect.extensions.model.NoDelay
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableSource
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.time.Duration
import timber.log.Timber

/**
 * Never retries the request, regardless of the error.
 */
fun neverRetry(throwable: Throwable) = false

/**
 * Completes the Observable at the end of the stream.
 */
fun <T> Observable<T>.complete(): Completable {
    // Items are discarded; the Completable finishes when the source completes or fails with its
    // error.
    return flatMapCompletable {
        Completable.complete()
    }
}

/**
 * Maps the error of the Observable using the provided [mapper].
 */
fun <T> Observable<T>.mapError(mapper: (Throwable) -> Throwable): Observable<T> {
    return this.onErrorResumeNext { throwable ->
        Observable.error(mapper(throwable))
    }
}

/**
 * Requested retry counts of this value or more are capped at one less, keeping range(1, retryCount
 * + 1) within bounds.
 */
private const val MAX_RETRIES = 10_000

/**
 * Retries the Observable when an error occurs.
 *
 * @param delayOption delay option for between retries, defaults to [NoDelay]
 * @param maxRetryCount number of retry attempts
 * @param shouldRetry provide custom matcher for determining whether to retry the request
 * @param scheduler scheduler executing the retry action
 * @return An Observable with retry logic.
 */
fun <T> Observable<T>.retry(
    delayOption: DelayOption = NoDelay,
    maxRetryCount: Int = MAX_RETRIES,
    shouldRetry: (Throwable) -> Boolean = { neverRetry(it) },
    scheduler: Scheduler = Schedulers.io()
): Observable<T> {
    // The `range` function requires the `count` to be less than Int.MAX, hence
    // the calculation below guarantees it never overflows.
    val retryCount = if (maxRetryCount < MAX_RETRIES) maxRetryCount else MAX_RETRIES - 1
    // Each error is paired with the next index; once the range is used up, zipWith completes and
    // the stream completes without error.
    return retryWhen { errors ->
        errors.zipWith(Observable.range(1, retryCount + 1)
        ) { error, index ->
            if (index <= maxRetryCount && shouldRetry(error)) {
                index
            } else {
                // Throwing inside the zipper ends the retries and passes the original error
                // downstream.
                throw error
            }
        }.flatMap { retryCount ->
            delayOption.generateDelay(retryCount).also {
                Timber.v("retry delay : $it")
            }.let { Observable.timer(it.inWholeMilliseconds, TimeUnit.MILLISECONDS, scheduler) }
        }
    }
}

/**
 * Applies a timeout of [duration], switching to [fallback] when it elapses.
 */
fun <T> Observable<T>.timeout(
    duration: Duration,
    fallback: ObservableSource<T>
): Observable<T> {
    // Sub-millisecond durations round down, so values under 1 ms become a zero timeout.
    return timeout(duration.inWholeMilliseconds, TimeUnit.MILLISECONDS, fallback)
}

/**
 * Applies a timeout of [duration].
 */
fun <T> Observable<T>.timeout(
    duration: Duration
): Observable<T> {
    return timeout(duration.inWholeMilliseconds, TimeUnit.MILLISECONDS)
}
