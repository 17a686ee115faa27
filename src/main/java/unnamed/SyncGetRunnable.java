/*
 * Reads the host config value for the app key at SETTING priority into the shared reference. The
 * notify in finally wakes a waiter on the same reference even when the read throws; holding the
 * monitor is required for notify.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class SyncGetRunnable implements Runnable {

    public final AtomicReference resultRef;
    public final GatewayHost owner;

    public SyncGetRunnable(GatewayHost host, AtomicReference atomicReference) {
        this.resultRef = atomicReference;
        this.owner = host;
    }

    @Override
    public final void run() {
        synchronized (this.resultRef) {
            try {
                this.resultRef.set(this.owner.getConfig().getValue(this.owner.getMetadata().getAppKey(), Priority2.SETTING));
            } finally {
                this.resultRef.notify();
            }
        }
    }
}
