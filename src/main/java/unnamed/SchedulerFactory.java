package unnamed;

public abstract class SchedulerFactory {

    /**
     * Creates a new {@link Scheduler} bound to the current {@link Thread}.
     */
    public static final Scheduler newCurrentThreadScheduler() {
        // Captures the calling thread at creation, not the thread that later uses the scheduler.
        return new CurrentThreadScheduler(Thread.currentThread());
    }
}
