/*
 * Shared error consumer for the config read in refreshIfReady. It only logs, so the callback keeps
 * its last mode when the read fails.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

public final class NotificationConfigErrorHandler implements Consumer {
    public static final NotificationConfigErrorHandler INSTANCE = new NotificationConfigErrorHandler();

    @Override
    public void accept(Object it) { handleError((Throwable) it); }

    public final void handleError(Throwable it) {
        Logger2.logError("AirSettingFusion", "get notification config failed", it);
    }
}
