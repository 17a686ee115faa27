/*
 * Abstract call that hands a default error code to ApiErrors; subclasses decide client matching
 * and required features.
 */
package unnamed;

import com.google.android.gms.common.Feature;

public abstract class ApiCall extends ApiErrors {
    // Abstract methods
    public abstract boolean matches(ServiceClient client);
    public abstract Feature[] getRequiredFeatures(ServiceClient client);
    // Constructor
    public ApiCall(int defaultErrorCode) {
        super(defaultErrorCode);
    }
}
