/*
 * Client-side helper for Binder calls. A request parcel starts with the interface token and is
 * then sent through remote.transact, either to get a reply or for a call with no result.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class BaseRemoteProxy implements IInterface {

    public final String descriptor;
    public final IBinder remote;

    public BaseRemoteProxy(IBinder remote, String descriptor) {
        this.remote = remote;
        this.descriptor = descriptor;
    }

    @Override
    public IBinder asBinder() {
        return this.remote;
    }

    public final Parcel createRequestParcel() {
        Parcel request = Parcel.obtain();
        request.writeInterfaceToken(this.descriptor);
        return request;
    }

    /**
     * The request is always recycled. The caller owns the returned reply and must recycle it.
     * readException rethrows any exception the remote side wrote into the reply.
     */
    public final Parcel transactForReply(int methodId, Parcel request)
            throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            // Flags 0 makes this a two-way call that blocks until the remote side returns.
            remote.transact(methodId, request, reply, /*flags*/ 0);
            reply.readException();
            return reply;
        } catch (RuntimeException e) {
            reply.recycle();
            // Only recycle if an exception occurs, because the returned parcel is
            // consumed in the caller.
            throw e;
        } finally {
            request.recycle();
        }
    }

    public final void transactVoid(int methodId, Parcel request) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            remote.transact(methodId, request, reply, /*flags*/ 0);
            reply.readException();
        } finally {
            request.recycle();
            reply.recycle();
        }
    }
}
