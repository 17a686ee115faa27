/*
 * Binder interface that requests a service and passes a callback object along with the request.
 */
package unnamed;

import android.os.IInterface;

import com.google.android.gms.common.internal.GetServiceRequest;

public interface ServiceConnector extends IInterface {
    void getService(ServiceCallback iGmsCallbacks, GetServiceRequest getServiceRequest);
}
