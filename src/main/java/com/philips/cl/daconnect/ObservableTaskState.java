/*
 * Wraps a FlowTaskState as a queue task whose state is exposed as an RxJava Observable. Execution
 * and all lifecycle flags (cancel, completed, cancelled, job) go straight to the wrapped flow
 * state and its task, so this object holds no lifecycle state of its own. The only value it adds
 * is an id, used only by toString.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.device_control.queue.CancellableTaskState;
import com.philips.cl.daconnect.device_control.queue.FlowTaskState;
import com.philips.cl.daconnect.device_control.queue.TaskState;

import java.util.UUID;

import kotlin.coroutines.EmptyCoroutineContext;

import kotlinx.coroutines.Job;
import kotlinx.coroutines.rx3.RxConvertKt;

public final class ObservableTaskState<T> implements TaskState, CancellableTaskState {
    public final FlowTaskState flowTaskState;
    public final String taskId;

    public ObservableTaskState(FlowTaskState flowTaskState) {
        // A random UUID is drawn per instance, so two wrappers around the same flow state print
        // different ids.
        String id = UUID.randomUUID().toString();
        this.flowTaskState = flowTaskState;
        taskId = id;
    }

    @Override
    public final void cancel() {
        // Cancelling acts on the shared task, so every wrapper of this flow state sees isCancelled
        // change.
        flowTaskState.task.cancel();
    }

    @Override
    public final boolean execute() {
        return flowTaskState.execute();
    }

    @Override
    public final Job getJob() {
        return flowTaskState.task.getJob();
    }

    @Override
    public final Object getState() {
        FlowTaskState flowTaskState = this.flowTaskState;
        // Each call builds a new Observable from the state flow with an empty coroutine context.
        // Nothing is collected until a subscriber attaches, and each subscriber runs its own
        // collection.
        return RxConvertKt.asObservable(flowTaskState.getState(), EmptyCoroutineContext.INSTANCE);
    }

    @Override
    public final boolean isCancelled() {
        return flowTaskState.task.isCancelled();
    }

    @Override
    public final boolean isCompleted() {
        return flowTaskState.task.isCompleted();
    }

    @Override
    public final void setCancelled(boolean cancelled) {
        flowTaskState.task.setCancelled(cancelled);
    }

    @Override
    public final void setCompleted(boolean completed) {
        flowTaskState.task.setCompleted(completed);
    }

    @Override
    public final void setJob(Job job) {
        flowTaskState.task.setJob(job);
    }

    @Override
    public final String toString() {
        return "ObservableTaskState(id=" + taskId + ")";
    }
}
