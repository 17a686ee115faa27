/*
 * Server side of a Binder interface for certificate data. dispatchTransaction answers code 1 with
 * getCertificateInfo and code 2 with getVersion. In both cases it writes the no-exception header
 * before the result and returns true. Any other code returns false so the base class can handle
 * it.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class CertDataStub extends BinderBase implements CertData {
    public CertDataStub() {
        super("com.google.android.gms.common.internal.ICertData");
    }

    public static CertData asInterface(IBinder iBinder) {
        IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.ICertData");
        // When the binder lives in the same process, the local object is used directly; otherwise
        // calls go through a CertDataProxy that wraps the binder.
        return queryLocalInterface instanceof CertData ? (CertData) queryLocalInterface : new CertDataProxy(iBinder);
    }

    @Override
    public final boolean dispatchTransaction(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code == 1) {
            CertificateInfo certificateInfo = getCertificateInfo();
            reply.writeNoException();
            BinderParcels.write(reply, certificateInfo);
            return true;
        } else if (code != 2) {
            return false;
        } else {
            int version = getVersion();
            reply.writeNoException();
            reply.writeInt(version);
            return true;
        }
    }
}
