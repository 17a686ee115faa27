/*
 * Wraps a FlowTaskState as a queue task whose result is exposed as an RxJava Single. Execution and
 * every lifecycle flag go directly to the wrapped flow state and its task. The only field of its
 * own is a random id, shown by toString.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.device_control.queue.CancellableTaskState;
import com.philips.cl.daconnect.device_control.queue.FlowTaskState;
import com.philips.cl.daconnect.device_control.queue.TaskState;

import io.reactivex.rxjava3.core.Single;

import java.util.UUID;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.rx3.RxConvertKt;

public final class SingleTaskState<T> implements TaskState, CancellableTaskState {
    public final FlowTaskState flowState;
    public final String taskId;

    public SingleTaskState(FlowTaskState flowState) {
        // A new UUID is drawn for each wrapper, not taken from the flow state.
        String id = UUID.randomUUID().toString();
        this.flowState = flowState;
        taskId = id;
    }

    @Override
    public final void cancel() {
        // Cancellation is forwarded to the shared task, so other holders of this flow state see it
        // as well.
        flowState.task.cancel();
    }

    @Override
    public final boolean execute() {
        return flowState.execute();
    }

    @Override
    public final Job getJob() {
        return flowState.task.getJob();
    }

    @Override
    public final Object getState() {
        FlowTaskState flowState = this.flowState;
        // singleOrError requires the state flow to emit exactly one value before completing. An
        // empty flow fails with NoSuchElementException, a second value fails with
        // IllegalArgumentException, and each subscription collects the flow anew.
        return RxConvertKt.asObservable(flowState.getState(), EmptyCoroutineContext.INSTANCE)
                .singleOrError();
    }

    @Override
    public final boolean isCancelled() {
        return flowState.task.isCancelled();
    }

    @Override
    public final boolean isCompleted() {
        return flowState.task.isCompleted();
    }

    @Override
    public final void setCancelled(boolean cancelled) {
        flowState.task.setCancelled(cancelled);
    }

    @Override
    public final void setCompleted(boolean completed) {
        flowState.task.setCompleted(completed);
    }

    @Override
    public final void setJob(Job job) {
        flowState.task.setJob(job);
    }

    @Override
    public final String toString() {
        return "SingleTaskState(id=" + taskId + ")";
    }
}
