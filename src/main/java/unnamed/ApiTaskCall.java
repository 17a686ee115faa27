/*
 * Runs a remote API call and reports any failure to a TaskOutcome instead of throwing it. Status
 * failures are wrapped in ApiException; other exceptions are passed on unchanged. Subclasses
 * supply the call in doExecute.
 */
package unnamed;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

public abstract class ApiTaskCall extends ApiCall {
    public final TaskOutcome taskCompletionSource;

    public ApiTaskCall(int flags, TaskOutcome taskCompletionSource) {
        super(flags);
        this.taskCompletionSource = taskCompletionSource;
    }

    @Override
    public final void failWithStatus(Status status) {
        this.taskCompletionSource.setFailure(new ApiException(status));
    }

    @Override
    public final void failWithException(Exception exception) {
        this.taskCompletionSource.setFailure(exception);
    }

    @Override
    public final void runApiCall(ServiceClient serviceClient) throws DeadObjectException {
        try {
            this.doExecute(serviceClient);
        } catch (DeadObjectException e) {
            this.failWithStatus(ApiErrors.fromRemoteException(e));
            throw e;
        } catch (RemoteException e) {
            this.failWithStatus(ApiErrors.fromRemoteException(e));
        } catch (RuntimeException e) {
            this.taskCompletionSource.setFailure(e);
        }

    }

    public abstract void doExecute(ServiceClient serviceClient) throws RemoteException;
}
