/*
 * RxJava error consumer that logs a failed notification-enable update under the
 * AirNotificationFusion tag. accept() casts its argument to Throwable.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

public final class EnableErrorHandler implements Consumer {

    public static final EnableErrorHandler INSTANCE = new EnableErrorHandler();

    @Override
    public void accept(Object o) { this.logError((Throwable) o); }

    public final void logError(Throwable error) {
        error.getClass();
        Logger2.logError("AirNotificationFusion", "enable notification failed", error);
    }
}
