/*
 * Client-side binder proxy that turns barcode detector calls into Parcel transactions on an
 * IBinder under a fixed interface descriptor. detect and detectAll write the same arguments in the
 * same order, the wrapper as an interface and then the metadata parcelable, and differ only in
 * transaction code 1 versus 2. release sends an empty request as code 3 and expects no reply data.
 */
package unnamed;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.vision.zzs;
import com.google.android.gms.vision.barcode.Barcode;

public final class BarcodeDetectorProxy extends BaseBinderProxy implements NativeBarcodeDetector {

    public BarcodeDetectorProxy(IBinder binder) {
        super(binder, "com.google.android.gms.vision.barcode.internal.client.INativeBarcodeDetector");
    }

    @Override
    public final Barcode[] detect(RemoteObjectWrapper wrapper, zzs metadata) throws RemoteException {
        Parcel request = this.createRequestParcel();
        ParcelHelper.writeInterface(request, wrapper);
        ParcelHelper.writeParcelable(request, metadata);
        Parcel reply = this.transactForReply(1, request);
        // The Barcode array is fully built from the reply before the reply is recycled, since
        // recycling returns the parcel for reuse.
        Barcode[] barcodes = reply.createTypedArray(Barcode.CREATOR);
        reply.recycle();
        return barcodes;
    }

    @Override
    public final Barcode[] detectAll(RemoteObjectWrapper wrapper, zzs metadata) throws RemoteException {
        Parcel request = this.createRequestParcel();
        ParcelHelper.writeInterface(request, wrapper);
        ParcelHelper.writeParcelable(request, metadata);
        Parcel reply = this.transactForReply(2, request);
        Barcode[] barcodes = reply.createTypedArray(Barcode.CREATOR);
        reply.recycle();
        return barcodes;
    }

    @Override
    public final void release() throws RemoteException {
        this.transactVoid(3, this.createRequestParcel());
    }
}
