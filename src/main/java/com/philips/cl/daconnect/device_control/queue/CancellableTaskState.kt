/*
 * Contract for a cancellable task with mutable completion and cancellation flags and a nullable
 * coroutine Job.
 */
package com.philips.cl.daconnect.device_control.queue

import kotlinx.coroutines.Job

interface CancellableTaskState {
    fun cancel()

    var isCompleted: Boolean
    var isCancelled: Boolean
    var job: Job?
}
