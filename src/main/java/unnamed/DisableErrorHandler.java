/*
 * RxJava error consumer that logs a failed notification-disable update under the
 * AirNotificationFusion tag. accept() casts its argument to Throwable.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

public final class DisableErrorHandler implements Consumer {

    public static final DisableErrorHandler INSTANCE = new DisableErrorHandler();

    @Override
    public void accept(Object o) { this.logError((Throwable) o); }

    public final void logError(Throwable error) {
        error.getClass();
        Logger2.logError("AirNotificationFusion", "disable notification failed", error);
    }
}
