/*
 * Client-side binder proxy that asks a remote creator for a native barcode detector: a wrapped
 * object and the options are marshalled, transaction 1 is sent, and the binder in the reply
 * becomes a detector handle.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.vision.zzk;

public final class NativeBarcodeDetectorCreatorProxy extends BinderProxyBase implements BarcodeDetectorCreator {

    public NativeBarcodeDetectorCreatorProxy(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetectorCreator");
    }

    @Override
    public final BarcodeDetectorHandle newNativeBarcodeDetector(RemoteObjectWrapper wrapper, zzk options) throws RemoteException {
        Parcel data = obtainData();
        ParcelHelper.writeInterface(data, wrapper);
        ParcelHelper.writeParcelable(data, options);
        Parcel reply = transactAndReadReply(1, data);
        IBinder readStrongBinder = reply.readStrongBinder();
        BarcodeDetectorHandle detector = null;
        // A null binder in the reply gives a null result. A binder living in this process answers
        // queryLocalInterface with its own implementation, which is used directly; otherwise a
        // proxy wraps the remote binder.
        if (readStrongBinder != null) {
            IInterface queryLocalInterface = readStrongBinder.queryLocalInterface("com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetector");
            if (queryLocalInterface instanceof BarcodeDetectorHandle) {
                detector = (BarcodeDetectorHandle) queryLocalInterface;
            } else {
                detector = new BarcodeDetectorHandleProxy(readStrongBinder);
            }
        }
        reply.recycle();
        return detector;
    }
}
