/*
 * Binder proxy for the sign-in service interface, sending a sign-in request with an account
 * accessor and a callback.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.signin.internal.zai;

public final class SignInServiceProxy extends RemoteServiceProxy implements IInterface {
    public SignInServiceProxy(IBinder binder) {
        super(binder, "com.google.android.gms.signin.internal.ISignInService");
    }

    public final void signIn(zai accountAccessor, SignInCallback callback) throws RemoteException {
        Parcel data = this.obtainParcel();
        ParcelWriter.writeParcelable(data, accountAccessor);
        ParcelWriter.writeStrongInterface(data, callback);
        // The two writes go into the parcel in this order before it is sent as transaction 12.
        this.transact(12, data);
    }
}
