/*
 * Runs one API call object against a service client and routes its failures back to that object as
 * a Status. The object is fixed at construction and checked for null. run passes it the client and
 * turns any RuntimeException into a Status through reportException. Both report methods hand the
 * Status to the object's m method, logging an IllegalStateException instead of propagating it.
 */
package unnamed;

import android.os.DeadObjectException;
import android.util.Log;

import com.google.android.gms.common.api.Status;

public final class ApiCallRunner extends ApiErrors {
    public final com.google.android.gms.common.api.internal.a method;

    /**
     * type goes to ApiErrors; a null apiMethodImpl is passed to Preconditions2.checkNotNull
     * together with the message.
     */
    public ApiCallRunner(int type, com.google.android.gms.common.api.internal.a apiMethodImpl) {
        super(type);
        this.method = (com.google.android.gms.common.api.internal.a) Preconditions2.checkNotNull(apiMethodImpl, "Null methods are not runnable.");
    }

    @Override
    public final void reportFailure(Status status) {
        try {
            this.method.m(status);
        } catch (IllegalStateException e) {
            Log.w("ApiCallRunner", "Exception reporting failure", e);
        }
    }

    @Override
    public final void reportException(Exception exception) {
        String simpleName = exception.getClass().getSimpleName();
        String localizedMessage = exception.getLocalizedMessage();
        // Builds "SimpleName: message" for a Status with code 10. For example, an
        // IllegalStateException with message "closed" gives "IllegalStateException: closed", and a
        // null message appears as "null".
        StringBuilder stringBuilder = new StringBuilder((simpleName.length() + 2) + String.valueOf(localizedMessage).length());
        stringBuilder.append(simpleName);
        stringBuilder.append(": ");
        stringBuilder.append(localizedMessage);
        Status status = new Status(10, stringBuilder.toString());
        try {
            this.method.m(status);
        } catch (IllegalStateException e) {
            Log.w("ApiCallRunner", "Exception reporting failure", e);
        }
    }

    @Override
    public final void run(ServiceClient serviceClient) throws DeadObjectException {
        try {
            // DeadObjectException is a checked exception, so this catch does not take it and it
            // propagates to the caller.
            this.method.k(serviceClient.getClient());
        } catch (RuntimeException e) {
            reportException(e);
        }
    }

    @Override
    public final void track(TaskApiClient taskApiClient, boolean flag) {
        taskApiClient.trackCall(this.method, flag);
    }
}
