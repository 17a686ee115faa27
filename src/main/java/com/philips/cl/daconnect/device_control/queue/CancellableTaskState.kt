package com.philips.cl.daconnect.device_control.queue

import unnamed.ux0

/**
 * Completion and cancellation flags plus the job for a queued task.
 */
interface CancellableTaskState {
    fun cancel()

    var isCompleted: Boolean
    var isCancelled: Boolean
    var job: ux0
}
