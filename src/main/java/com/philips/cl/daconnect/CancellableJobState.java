/*
 * Holds the completed and cancelled flags of a queued task and the coroutine Job that runs it. The
 * flags are AtomicBooleans, so threads can read and set them without locking. cancel stops any
 * attached Job, detaches it and marks the state cancelled.
 */
package com.philips.cl.daconnect;

import com.philips.cl.daconnect.device_control.queue.CancellableTaskState;

import java.util.concurrent.atomic.AtomicBoolean;

import java.util.concurrent.CancellationException;

import kotlinx.coroutines.Job;

public final class CancellableJobState implements CancellableTaskState {
    public final AtomicBoolean completed;
    public final AtomicBoolean cancelled;
    public Job job;

    @Override
    public final void setCompleted(boolean completed) {
        this.completed.set(completed);
    }

    @Override
    public final boolean isCompleted() {
        return this.completed.get();
    }

    @Override
    public final void cancel() {
        // The Job is read once into a local, so the null check and the cancel call see the same
        // instance; a null cause makes the coroutine use its default CancellationException.
        Job currentJob = this.job;
        if (currentJob != null) {
            currentJob.cancel((CancellationException) null);
        }

        // The Job is dropped even when none was set, so a later getJob returns null after any
        // cancel.
        this.job = null;
        this.cancelled.set(true);
    }

    @Override
    public final boolean isCancelled() {
        return this.cancelled.get();
    }

    @Override
    public final void setCancelled(boolean cancelled) {
        this.cancelled.set(cancelled);
    }

    @Override
    public final Job getJob() {
        return this.job;
    }

    @Override
    public final void setJob(Job job) {
        this.job = job;
    }

    public CancellableJobState() {
        this.completed = new AtomicBoolean(false);
        this.cancelled = new AtomicBoolean(false);
    }
}
