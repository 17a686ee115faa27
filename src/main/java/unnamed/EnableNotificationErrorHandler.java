/*
 * The shared INSTANCE is the error consumer for setPower(true). It logs the failure under the
 * "AirNotificationFusion" tag and never notifies the callback.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

public final class EnableNotificationErrorHandler implements Consumer {
    public static final EnableNotificationErrorHandler INSTANCE = new EnableNotificationErrorHandler();

    @Override
    public void accept(Object it) { handleEnableError((Throwable) it); }

    public final void handleEnableError(Throwable it) {
        Logger2.logError("AirNotificationFusion", "enable notification failed", it);
    }
}
