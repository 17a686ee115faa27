/*
 * RxJava error consumer that logs a failed notification-config fetch under the
 * AirNotificationFusion tag. accept() casts its argument to Throwable.
 */
package unnamed;

import io.reactivex.rxjava3.functions.Consumer;

public final class GetConfigErrorHandler implements Consumer {

    public static final GetConfigErrorHandler INSTANCE = new GetConfigErrorHandler();

    @Override
    public void accept(Object o) { this.logError((Throwable) o); }

    public final void logError(Throwable error) {
        error.getClass();
        Logger2.logError("AirNotificationFusion", "get notification config failed", error);
    }
}
