/*
 * Helpers for RxJava Completable: running an action after completion, logging how long a
 * Completable took, retrying with a delay policy and retry limit, and timeouts taking a Kotlin
 * Duration.
 */
package com.philips.cl.daconnect.extensions

import com.philips.cl.daconnect.extensions.model.DelayOption
import com.philips.cl.daconnect.extensions.model.NoDelay

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.CompletableTransformer
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Scheduler
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers

import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicLong

import kotlin.time.Duration

import timber.log.Timber

fun Completable.withAction(action: () -> Unit): Completable =
    andThen(Completable.fromAction { action() })

fun Completable.measureTime(text: String? = null): Completable =
    compose(applyTimeMeasure(text.toString()))

private fun applyTimeMeasure(
    text: String?
): CompletableTransformer {
    // Each measureTime call builds its own stopwatch; it is reset at every subscription, so a
    // resubscribed Completable reports only its latest run.
    val stopwatch = AtomicLong()
    return CompletableTransformer { upstream ->
        upstream
            .doOnSubscribe { stopwatch.set(System.currentTimeMillis()) }
            .doAfterTerminate {
                Timber
                    .tag("TIME")
                    .v("$text took ${System.currentTimeMillis() - stopwatch.get()} ms")
            }
    }
}

fun Completable.retry(
    delayOption: DelayOption = NoDelay,
    maxRetryCount: Int = Int.MAX_VALUE,
    shouldRetry: (Throwable) -> Boolean = { false },
    scheduler: Scheduler = Schedulers.io()
): Completable {
    // Clamping keeps retryCount + 1 from overflowing in Flowable.range. The default shouldRetry
    // returns false, so nothing is retried unless a predicate is given.
    val retryCount = if(maxRetryCount >= Int.MAX_VALUE) Int.MAX_VALUE - 1 else maxRetryCount
    return retryWhen { attempts ->
        attempts
            .zipWith(Flowable.range(1, retryCount + 1), BiFunction { error: Throwable, retryAttempt: Int ->
                if (retryAttempt > maxRetryCount) {
                    // Throwing inside the zip function errors the attempts Flowable, and retryWhen
                    // then fails with that original error.
                    throw error
                }
                if (!shouldRetry(error)) {
                    throw error
                }
                retryAttempt
            })
            .flatMap {
                // The delay depends on the attempt number; when the timer emits, retryWhen
                // resubscribes to the upstream.
                val delay = delayOption.generateDelay(it)
                Timber.i("retry delay : $delay")
                Flowable.timer(
                    delay.inWholeMilliseconds,
                    TimeUnit.MILLISECONDS,
                    scheduler
                )
            }
    }
}

fun Completable.timeout(duration: Duration): Completable {
    return this.timeout(duration.inWholeMilliseconds, TimeUnit.MILLISECONDS)
}

fun Completable.timeout(duration: Duration, fallback: CompletableSource): Completable {
    return this.timeout(duration.inWholeMilliseconds, TimeUnit.MILLISECONDS, fallback)
}
