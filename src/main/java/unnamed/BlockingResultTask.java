/*
 * Reads a boolean flag from the host's config for the host's app id and publishes it into a shared
 * AtomicReference. The work happens under that reference's monitor, so another thread waiting on
 * the same object is woken once the value is set.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class BlockingResultTask implements Runnable {

    public BlockingResultTask(GatewayHost host, AtomicReference atomicReference) {
        source = host;
        result = atomicReference;
    }

    @Override
    public final void run() {
        synchronized (result) {
            try {
                Object value = source.getConfig().getBooleanFlag(source.getIdentity().getAppId(), FlagDefinitions.BOOLEAN_FLAG);
                result.set(value);
            } finally {
                // The notify call sits in finally, so a waiter wakes even if the lookup throws;
                // the reference then keeps its previous value.
                result.notify();
            }
        }
    }

    public final GatewayHost source;
    public final AtomicReference result;

}
