/*
 * The shared INSTANCE is the error consumer for setPower(false). It logs the failure under the
 * "AirNotificationFusion" tag and leaves the callback untouched.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

public final class DisableNotificationErrorHandler implements Consumer {
    public static final DisableNotificationErrorHandler INSTANCE = new DisableNotificationErrorHandler();

    @Override
    public void accept(Object it) { handleDisableError((Throwable) it); }

    public final void handleDisableError(Throwable it) {
        Logger2.logError("AirNotificationFusion", "disable notification failed", it);
    }
}
