/*
 * Client-side binder proxy that sends a sign-in button creation call to a remote service, under
 * that service's interface descriptor. It returns the reply's binder wrapped as a CertificateInfo
 * interface.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.internal.zax;

public final class SignInButtonCreatorProxy extends RemoteServiceProxy implements IInterface {
	public SignInButtonCreatorProxy(IBinder iBinder) {
		super(iBinder, "com.google.android.gms.common.internal.ISignInButtonCreator");
	}

	public final CertificateInfo createSignInButton(CertificateInfo certificateInfo, zax config) throws RemoteException {
		Parcel parcelObtainParcel = obtainParcel();
		ParcelWriter.writeStrongInterface(parcelObtainParcel, certificateInfo);
		ParcelWriter.writeParcelable(parcelObtainParcel, config);
		// Sends transaction 2 and waits for the reply. The reply parcel is recycled only after its
		// binder has been read, because a recycled parcel must not be read.
		Parcel parcelTransactForReply = transactForReply(2, parcelObtainParcel);
		CertificateInfo certificateInfoAsInterface = CertificateInfo.Stub.asInterface(parcelTransactForReply.readStrongBinder());
		parcelTransactForReply.recycle();
		return certificateInfoAsInterface;
	}
}
