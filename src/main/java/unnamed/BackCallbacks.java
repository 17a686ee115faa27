/*
 * Casts the given object to the platform's back-invoked callback type; an object of any other type
 * makes the cast throw ClassCastException.
 */
package unnamed;

import android.window.OnBackInvokedCallback;

public abstract class BackCallbacks {
    public static OnBackInvokedCallback toBackCallback(Object callback) {
        return (OnBackInvokedCallback) callback;
    }
}
