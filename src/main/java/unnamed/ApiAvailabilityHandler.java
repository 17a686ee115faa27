/*
 * Runs availability checks on a looper thread. Message 1 asks the checker for a status and, when
 * the user can resolve that status, posts an error notification. Any other message code is only
 * logged as a warning. The handler binds to the constructing thread's looper, and each check uses
 * the application context rather than the context passed in.
 */
package unnamed;

import android.content.Context;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class ApiAvailabilityHandler extends BaseHandler {
    public final Context appContext;
    public final PlayServicesChecker apiAvailability;

    public ApiAvailabilityHandler(PlayServicesChecker apiAvailability, Context appContext) {
        // Looper.myLooper() is null on threads without a looper, so the main looper is the
        // fallback and the handler can be built on any thread.
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.apiAvailability = apiAvailability;
        this.appContext = appContext.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                int status = this.apiAvailability.checkAvailability(this.appContext);
                // Statuses the user cannot resolve end here with no notification and no log entry.
                if (this.apiAvailability.isUserResolvable(status)) {
                    this.apiAvailability.showErrorNotification(this.appContext, status);
                    return;
                }
                return;
            default:
                int what = message.what;
                Log.w("GoogleApiAvailability", new StringBuilder(50).append("Don't know how to handle this message: ").append(what).toString());
                return;
        }
    }
}
