/*
 * Base for Binder client proxies. A subclass takes a data Parcel from obtainParcel, already
 * stamped with the interface descriptor, writes its arguments, and passes it to one of three
 * transact methods. Each of them recycles the data Parcel when the call ends, so callers must not
 * touch it afterwards. Only transactForReply returns a reply, which the caller then owns and must
 * recycle.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public abstract class RemoteServiceProxy implements IInterface {
    public final IBinder remote;
    public final String descriptor;

    public RemoteServiceProxy(IBinder binder, String descriptor) {
        this.remote = binder;
        this.descriptor = descriptor;
    }

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }

    public final Parcel obtainParcel() {
        Parcel obtain = Parcel.obtain();
        // The receiving stub reads this token first and checks it against its own descriptor, so
        // it has to come before any argument.
        obtain.writeInterfaceToken(this.descriptor);
        return obtain;
    }

    public final void transactOneway(int opcode, Parcel data) {
        try {
            try {
                // Flag 1 is IBinder.FLAG_ONEWAY, so the call returns without waiting and gets no
                // reply Parcel.
                this.remote.transact(1, data, null, 1);
            } finally {
                data.recycle();
            }
        } catch (Throwable thrown) {
            // Checked exceptions such as RemoteException leave through sneakyThrow, so this method
            // declares none.
            throw sneakyThrow(thrown);
        }
    }

    public final Parcel transactForReply(int opcode, Parcel data) throws RemoteException {
        Parcel parcel = Parcel.obtain();
        try {
            this.remote.transact(2, data, parcel, 0);
            // readException throws if the remote side wrote an exception into the reply, and the
            // RuntimeException branch recycles the reply before rethrowing.
            parcel.readException();
            return parcel;
        } catch (RuntimeException e) {
            parcel.recycle();
            throw e;
        } finally {
            data.recycle();
        }
    }

    public final void transact(int code, Parcel data) throws RemoteException {
        Parcel reply = Parcel.obtain();
        try {
            this.remote.transact(code, data, reply, 0);
            reply.readException();
        } finally {
            data.recycle();
            reply.recycle();
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
