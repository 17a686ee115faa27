/*
 * Binder stub for the certificates API; asInterface turns an IBinder into a GoogleCertificatesApi.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class GoogleCertificatesApiStub extends BinderBase implements GoogleCertificatesApi {
    /**
     * Returns null for a null binder. It returns the in-process object when queryLocalInterface
     * finds a GoogleCertificatesApi, and otherwise a GoogleCertificatesApiProxy wrapping the
     * binder.
     */
    public static GoogleCertificatesApi asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.IGoogleCertificatesApi");
        return queryLocalInterface instanceof GoogleCertificatesApi ? (GoogleCertificatesApi) queryLocalInterface : new GoogleCertificatesApiProxy(iBinder);
    }

    protected GoogleCertificatesApiStub() {
        super(null);
    }
}
