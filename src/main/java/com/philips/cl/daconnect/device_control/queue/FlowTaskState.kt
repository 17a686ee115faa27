package com.philips.cl.daconnect.device_control.queue

import com.philips.cl.daconnect.CancellableJobState
import com.philips.cl.daconnect.DelayedTaskCancel
import java.util.concurrent.CancellationException
import timber.log.Timber
import kotlinx.coroutines.*
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.*
import unnamed.IllegalStates

/**
 * Wraps a cold inputFlow so each getState collector restarts it; results pass through proxyFlow,
 * and task state closes out via delayed cancel or completion jobs.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class FlowTaskState<T> (
    @JvmField val task : CancellableJobState,
    private val inputFlow : Flow<T>,
    private val scope : CoroutineScope,
    private val retryPolicy : TaskState.RetryPolicy
) : TaskState<Any, Flow<T>>, CancellableTaskState by task {

    private var retryCount: Int = 0
    private var cancellationJob: Job? = null
    private var completionJob: Job? = null

    /**
     * Replay of 1 keeps the last trigger, so a TriggerEvent emitted before the collector in
     * execute subscribes still starts the pipeline.
     */
    private val eventFlow = MutableSharedFlow<Event>(1)
    /**
     * Replay of 1 lets a new collector receive the most recent item, possibly one from an earlier
     * run.
     */
    private val proxyFlow = MutableSharedFlow<T>(1)
    private var channel: SendChannel<*>? = null

    // Cancel cancellation and completion scheduled jobs
    private fun cancelScheduledJobs() {
        Timber.d("cancelScheduledJobs")
        cancellationJob?.cancel()
        completionJob?.cancel()
    }

    override fun execute(): Boolean {
        if (task.job?.isCompleted == true || task.job?.isCancelled == true) {
            IllegalStates.fail("Job already completed or cancelled")
            return false
        }
        return if (task.cancelled.get() || task.completed.get()) {
            IllegalStates.fail("Task already completed or cancelled")
            false
        } else {
            // collectLatest cancels a running pipeline when a new trigger arrives, so only the
            // newest subscriber's run is active.
            val eventFlowSubscription = scope.launch {
                eventFlow
                    // The completion event ends the collection, and with it the task's job.
                    .takeWhile { it is Event.TriggerEvent }
                    .onCompletion {
                        Timber.d("eventFlow: execution completed")
                    }
                    .collectLatest {
                        // Collected in the pipeline's own coroutine, so each value reaches the
                        // proxy before the pipeline's completion closes the subscriber's channel.
                        inputFlowPipeline().collect { data ->
                            Timber.d("eventFlow: emitting collected data to proxy: $data")
                            proxyFlow.emit(data)
                        }
                    }
            }
            task.job = eventFlowSubscription
            // Returns whether the subscription started; it is false if scope is already cancelled.
            eventFlowSubscription.isActive
        }
    }

    // return CallbackFlow of inputFlow
    @OptIn(ExperimentalCoroutinesApi::class)
    override fun getState(): Flow<T> {

        return callbackFlow<T> {
            Timber.d("callbackFlow...")
            if (task.job?.isCompleted == true || task.job?.isCancelled == true) {
                IllegalStates.fail("Job already completed or cancelled")
                return@callbackFlow
            }
            if (task.cancelled.get() || task.completed.get()) {
                IllegalStates.fail("Task already completed or cancelled")
                return@callbackFlow
            }

            // A new subscriber within the delay window keeps the task alive by dropping a pending
            // cancel or completion.
            cancelScheduledJobs() // cancel cancellation if exists
            this@FlowTaskState.channel = this //this is a ProduceScope which implements SendChannel - store as channel so the inputFlow pipeline can close it

            eventFlow.emit(Event.TriggerEvent) // trigger the eventFlow -> inputFlow

            // Collect proxy flow and emit to the callbackFlow
            launch {
                proxyFlow.collect {
                    // trySend drops items if the channel is full or closed instead of suspending
                    // the proxy collector.
                    trySend(it)
                }
            }

            awaitClose {
                Timber.d("callbackFlow: awaitClose...")
                Timber.d("scheduleCancellation")
                cancelScheduledJobs()
                // Closing the last subscriber does not cancel at once; DelayedTaskCancel decides
                // later, and another getState call can abort it.
                cancellationJob = scope.launch {
                    DelayedTaskCancel(this@FlowTaskState)()
                }
            }
        }
    }

    /// This function pipes the inputFlow to the eventFlow
    ///
    /// each eventFlow triggers the inputFlow Pipeline and closes the inputFlow channel on complete
    private fun inputFlowPipeline() : Flow<T> {
        // Reset per run, so retries count only failures since this trigger.
        retryCount = 0
        val runChannel = channel
        return inputFlow
            .onStart {
                Timber.d("inputFlow: starting")
            }
            .retry { cause ->
                Timber.d("inputFlow: retry on error: $cause")
                return@retry retryPolicy.shouldRetry(cause, ++retryCount)
            }
            .catch { cause ->
                Timber.d("inputFlow: exception caught: $cause")
                Timber.d("closing channel...")
                // Errors not retried end the subscriber's flow with the cause; onCompletion's
                // later close is then a no-op.
                runChannel?.close(cause)
            }
            .onCompletion { cause ->
                Timber.d("inputFlow: execution completed, with error: $cause")
                Timber.d("closing channel...")
                runChannel?.close()
                // Cancellation from flatMapLatest or scope must not mark the task complete.
                if (cause !is CancellationException) {
                    Timber.d("scheduleCompletion")
                    cancelScheduledJobs()
                    completionJob = scope.launch {
                        // Completion waits one second so a quick resubscribe can cancel it.
                        delay(1000)
                        //complete task state here
                        eventFlow.emit(Event.CompleteEvent)
                        task.completed.set(true)
                    }
                }
            }
    }

    interface Event {
        data object TriggerEvent : Event {
            override fun toString(): String = "Trigger"
        }
        data object CompleteEvent: Event {
            override fun toString(): String = "Complete"
        }
    }
}
