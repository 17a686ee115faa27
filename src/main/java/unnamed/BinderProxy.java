/*
 * Base for binder-backed interface wrappers, holding the binder that asBinder returns and the
 * descriptor string given at construction.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public abstract class BinderProxy implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    @Override
    public IBinder asBinder() {
        return this.binder;
    }

    public BinderProxy(IBinder binder, String descriptor) {
        this.binder = binder;
        this.descriptor = descriptor;
    }
}
