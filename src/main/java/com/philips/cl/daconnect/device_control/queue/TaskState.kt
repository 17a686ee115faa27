/*
 * Defines a task started by execute and observed through getState, plus a policy deciding retries
 * from the error and attempt count.
 */
package com.philips.cl.daconnect.device_control.queue

interface TaskState<T, R> : CancellableTaskState {
    fun execute(): Boolean
    fun getState(): R

    interface RetryPolicy {
        suspend fun shouldRetry(throwable: Throwable, retryCount: Int) : Boolean

        companion object
    }
    class NoRetryPolicy : RetryPolicy {
        /**
         * Declines every failure, so no retry happens.
         */
        override suspend fun shouldRetry(throwable: Throwable, retryCount: Int): Boolean {
            return false
        }

        override fun toString(): String {
            return "NoRetryPolicy"
        }
    }
}
