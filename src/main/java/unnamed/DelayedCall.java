/*
 * Runnable that captures a controller and a time value when built, and on run passes both to the
 * static TimerController.fire.
 */
package unnamed;

public final class DelayedCall implements Runnable {
    public final TimerController controller;
    public final long time;
    public DelayedCall(TimerController timerController, long time) {
        this.time = time;
        this.controller = timerController;
    }
    @Override // java.lang.Runnable
    public final void run() {
        TimerController.fire(this.controller, this.time);
    }
}
