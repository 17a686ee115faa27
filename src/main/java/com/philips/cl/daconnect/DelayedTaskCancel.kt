package com.philips.cl.daconnect

import com.philips.cl.daconnect.device_control.queue.FlowTaskState
import kotlinx.coroutines.delay

// Delayed Task Cancellation:
// - Delays for 1000ms (1 second).
// - Cancels the associated task (task.cancel()).


class DelayedTaskCancel(private val taskState: FlowTaskState<*>) {
    /**
     * Suspends one second and then cancels the task, so the task gets that second to finish;
     * cancelling this coroutine during the delay skips the cancel.
     */
    suspend operator fun invoke() {
        delay(1000)
        taskState.task.cancel()
    }
}
