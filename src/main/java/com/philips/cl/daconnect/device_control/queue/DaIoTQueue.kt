/*
 * Declares one device's task queue. Each enqueue overload takes an RxJava Observable, Single or
 * Completable with a retry policy and returns a source of the same kind, and cancelAll ends the
 * queued tasks. Without a policy argument, each call gets a new TaskState.NoRetryPolicy.
 */
package com.philips.cl.daconnect.device_control.queue

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single

/**
 * A queue of operations for one device. Each enqueue returns a source that runs the given one once
 * the queue starts it; cancelAll cancels every pending and running task.
 */
interface DaIoTQueue {
    fun <T> enqueue(observable: Observable<T>, retryPolicy: TaskState.RetryPolicy = TaskState.NoRetryPolicy()): Observable<T>

    fun <T> enqueue(single: Single<T>, retryPolicy: TaskState.RetryPolicy = TaskState.NoRetryPolicy()): Single<T>

    fun enqueue(completable: Completable, retryPolicy: TaskState.RetryPolicy = TaskState.NoRetryPolicy()): Completable

    fun cancelAll()
}
