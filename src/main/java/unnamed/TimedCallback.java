/*
 * Runnable that captures an owner, a name and a time so that a later run forwards all three to the
 * static TimerController.fire.
 */
package unnamed;

public final class TimedCallback implements Runnable {
    public final TimerController owner;
    public final String name;
    public final long timeMillis;

    public TimedCallback(TimerController owner, String name, long timeMillis) {
        this.name = name;
        this.timeMillis = timeMillis;
        this.owner = owner;
    }

    public final void run() {
        TimerController.fire(this.owner, this.name, this.timeMillis);
    }
}
