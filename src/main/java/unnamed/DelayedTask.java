/*
 * Runnable that, when run, posts a DelayedTaskAction wrapping itself onto the owner service's
 * scheduler instead of doing work directly.
 */
package unnamed;

public final class DelayedTask implements Runnable {

    public final TaskOwner owner;
    /**
     * startTime and endTime are public and mutable, so they can change after construction.
     */
    public long startTime;
    public long endTime;

    public DelayedTask(TaskOwner owner, long startTime, long endTime) {
        this.owner = owner;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public final void run() {
        owner.service.getScheduler().post(new DelayedTaskAction(this));
    }

}
