/*
 * Runnable that first passes its Job to ComponentParams.handle for the owner, then calls
 * owner.finish with the job's payload.
 */
package unnamed;

public final class ProcessTask implements Runnable {

    public final Job task;
    public final ComponentParams owner;

    public ProcessTask(ComponentParams owner, Job task) {
        this.task = task;
        this.owner = owner;
    }

    @Override
    public final void run() {
        ComponentParams.handle(owner, task);

        owner.finish(task.payload);
    }
}
