/*
 * Runnable that registers a trigger on a new thread when the app is eligible, and otherwise only
 * logs the call.
 */
package unnamed;

public final class TriggerRegistrar implements Runnable {
    public ComponentParams app;

    public TriggerRegistrar(ComponentParams rr) {
        this.app = rr;
    }

    @Override // java.lang.Runnable
    public final void run() {
        ComponentParams rr = this.app;
        if (!rr.getSettings().isAppEligible()) {
            rr.getLogger().getLog().log("registerTrigger called but app not eligible");
        } else {
            // Registration runs on its own thread, so run returns without waiting for it to
            // finish.
            new Thread(rr.getTriggerService()::registerTrigger).start();
        }
    }
}
