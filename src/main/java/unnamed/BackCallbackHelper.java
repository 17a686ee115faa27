/*
 * Bridges a view and a BackProgressListener to the platform's OnBackInvokedDispatcher for back
 * gestures. The helper picks a dispatcher by SDK level once, at construction; below API 33 it has
 * none, and every register or unregister call becomes a no-op. The dispatcher looks up the view's
 * OnBackInvokedDispatcher at call time and holds at most one callback, registered at default or
 * overlay priority. On API 34 and above the callback also forwards start, progress and cancel
 * events, wrapped in BackEventCompat.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.window.BackEvent;
import android.window.OnBackAnimationCallback;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import androidx.activity.BackEventCompat;

public final class BackCallbackHelper {
    public final BackProgressListener host;
    public final BackDispatcher impl;
    public final View view;

    public BackCallbackHelper(View view) {
        // The view itself must implement BackProgressListener, or this cast throws
        // ClassCastException.
        this((BackProgressListener) view, view);
    }

    public BackCallbackHelper(BackProgressListener host, View view) {
        this.impl = createImpl();
        this.host = host;
        this.view = view;
    }

    // Animated back callbacks need API 34, plain ones API 33.
    public static BackDispatcher createImpl() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE)
            return new Api34Dispatcher();
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            return new Api33Dispatcher();

        return null;
    }

    /**
     * False below API 33, where createImpl returns null.
     */
    public boolean isSupported() {
        return this.impl != null;
    }

    public void registerCallback() {
        updateCallback(false);
    }

    /**
     * True maps to PRIORITY_OVERLAY, false to PRIORITY_DEFAULT.
     */
    public final void updateCallback(boolean priority) {
        BackDispatcher impl = this.impl;
        if (impl != null)
            impl.register(this.host, this.view, priority);
    }

    public void registerPriorityCallback() {
        updateCallback(true);
    }

    public void unregisterCallback() {
        BackDispatcher impl = this.impl;
        if (impl == null) return;
        impl.unregister(this.view);
    }

    public static class Api33Dispatcher implements BackDispatcher {
        /**
         * Null while nothing is registered; isRegistered tests it.
         */
        public OnBackInvokedCallback callback;

        public Api33Dispatcher() {
        }

        @Override
        public void unregister(View view) {
            if (this.callback != null) {
                // If the view yields no dispatcher the callback is kept, so a later unregister can
                // still remove it.
                OnBackInvokedDispatcher injectedDispatcher = view.findOnBackInvokedDispatcher();
                if (injectedDispatcher != null) {
                    injectedDispatcher.unregisterOnBackInvokedCallback(this.callback);
                    this.callback = null;
                }
            }
        }

        @Override
        public void register(BackProgressListener listener, View view, boolean priority) {
            // A second register while one callback is held does nothing, even with a different
            // priority; unregister first to change it. When the view yields no dispatcher nothing
            // is stored, so the call can be retried.
            if (this.callback == null) {
                OnBackInvokedDispatcher injectedDispatcher = view.findOnBackInvokedDispatcher();
                if (injectedDispatcher != null) {
                    this.callback = createCallback(listener);
                    int priorityInt = priority ? OnBackInvokedDispatcher.PRIORITY_OVERLAY : OnBackInvokedDispatcher.PRIORITY_DEFAULT;
                    injectedDispatcher.registerOnBackInvokedCallback(priorityInt, this.callback);
                }
            }
        }

        public OnBackInvokedCallback createCallback(BackProgressListener listener) {
            // On API 33 only the final invoke reaches the listener.
            return listener::invokeBack;
        }

        public boolean isRegistered() {
            return this.callback != null;
        }
    }

    public interface BackDispatcher {
        void unregister(View view);

        void register(BackProgressListener listener, View view, boolean priority);
    }

    public static class Api34Dispatcher extends Api33Dispatcher {
        public Api34Dispatcher() {
            super();
        }

        @Override
        public OnBackInvokedCallback createCallback(BackProgressListener listener) {
            return new OnBackAnimationCallback() {
                @Override
                public void onBackCancelled() {
                    // Start, progress and cancel events arriving after unregister are dropped;
                    // onBackInvoked forwards without this check.
                    if (!isRegistered())
                        return;
                    listener.cancelBack();
                }

                @Override
                public void onBackInvoked() {
                    listener.invokeBack();
                }

                @Override
                public void onBackProgressed(BackEvent backEvent) {
                    if (!isRegistered())
                        return;
                    listener.progressBack(new BackEventCompat(backEvent));
                }

                @Override
                public void onBackStarted(BackEvent backEvent) {
                    if (!isRegistered())
                        return;
                    listener.startBack(new BackEventCompat(backEvent));
                }
            };
        }
    }
}
