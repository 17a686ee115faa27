/*
 * Runs a BinderCall, and on SecurityException runs it once more with the Binder calling identity
 * cleared, restoring that identity afterwards even if the retry throws.
 */
package unnamed;

import android.os.Binder;

public abstract class BinderUtils {
    public static  Object callWithIdentity(BinderCall callable){
        try {
            return callable.call();
        } catch (SecurityException e) {
            long originalIdentity = Binder.clearCallingIdentity();
            try {
                return callable.call();
            } finally {
                Binder.restoreCallingIdentity(originalIdentity);
            }
        }
    }
}
