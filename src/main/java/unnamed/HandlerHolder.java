/*
 * Sets up two handlers alongside a held callback: one on a new background HandlerThread, stored in
 * jsHandler once that thread's looper is ready, and one from HandlerFactory for the main thread.
 */
package unnamed;

import android.os.Handler;
import android.os.HandlerThread;

import javax.net.ssl.HostnameVerifier;

public class HandlerHolder {
    public Handler jsHandler;
    public final Handler mainHandler;
    public AsyncCallback callback;
    public static HostnameVerifier ALLOW_ALL_HOSTNAMES = (hostname, session) -> true;

    public HandlerHolder(AsyncCallback callback) {
        this.callback = callback;
        this.startWorkerThread();
        this.mainHandler = HandlerFactory.createMainHandler();
    }

    public void startWorkerThread() {
        HandlerThread handlerThread = new HandlerThread("" + getClass().getSimpleName()) {
            @Override
            public void onLooperPrepared() {
                // Handler bound to the worker thread's looper
                Handler storedHandler = HandlerFactory.createHandler(getLooper());
                // Runs on the worker thread some time after start, so jsHandler is still null
                // right after the constructor returns, until this line executes.
                jsHandler = storedHandler;
                super.onLooperPrepared();
            }
        };
        handlerThread.start();
    }
}
