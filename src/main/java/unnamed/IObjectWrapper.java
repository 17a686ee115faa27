/*
 * Binder interface whose Stub converts a raw IBinder into an IObjectWrapper, keyed by a fixed
 * interface descriptor string.
 */
package unnamed;

import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface {

    public static abstract class Stub extends BinderBase implements IObjectWrapper {
        public Stub() {
            // This descriptor must equal the one asInterface queries, or a same-process lookup
            // will not find the local stub.
            super("com.google.android.gms.dynamic.IObjectWrapper");
        }

        // A binder from the same process yields the local object; otherwise a proxy wraps it.
        public static IObjectWrapper asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.dynamic.IObjectWrapper");
            if (queryLocalInterface instanceof IObjectWrapper) {
                return (IObjectWrapper) queryLocalInterface;
            }
            return new ObjectWrapperProxy(iBinder);
        }
    }
}
