/*
 * Caches a computed value behind a SoftReference so the garbage collector may clear it under
 * memory pressure.
 */
package unnamed;

import java.lang.ref.SoftReference;

public final class SoftValueHolder {
    public volatile SoftReference cachedValue = new SoftReference((Object) null);

    /**
     * Synchronized, so concurrent callers run the producer at most once per clearing. A producer
     * returning null is rerun on every call, since null looks the same as a cleared value.
     */
    public final synchronized Object getOrCompute(ValueProducer producer) {
        Object value = this.cachedValue.get();
        if (value != null) {
            return value;
        } else {
            Object newValue = producer.invoke();
            this.cachedValue = new SoftReference(newValue);
            return newValue;
        }
    }

    public SoftValueHolder() {
    }
}
