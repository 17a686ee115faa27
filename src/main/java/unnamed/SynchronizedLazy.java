/*
 * Thread-safe lazy holder that runs its Initializer at most once on success and caches the result,
 * using double-checked locking on a volatile field that holds the UninitializedValue sentinel
 * until then. The lock is the caller's object or, by default, the instance itself. Serialization
 * replaces it with an InitializedLazy of the value, which forces initialization first.
 */
package unnamed;

import java.io.Serializable;

public final class SynchronizedLazy implements LazyValue, Serializable {
    private volatile Object _value;
    private Initializer initializer;
    private final Object lock;

    public SynchronizedLazy(Initializer initializer, Object lock, int mask, DefaultConstructorMarker marker) {
        // Bit 2 of mask marks the lock as defaulted, so null is passed and the lock becomes this.
        this(initializer, (mask & 2) != 0 ? null : lock);
    }

    @Override
    public Object getValue() {
        Object current = this._value;
        UninitializedValue UNINITIALIZED_VALUE = UninitializedValue.INSTANCE;
        if (current != UNINITIALIZED_VALUE) {
            Object initialized = this._value;
            return initialized;
        } else {
            Object lockObject = this.lock;
            synchronized (lockObject) {
                Object value = this._value;
                // Re-checked under the lock because another thread may have finished initializing
                // while this one waited.
                if (value != UNINITIALIZED_VALUE) {
                    return this._value;
                } else {
                    // If invoke throws, _value keeps the sentinel, so the next getValue call runs
                    // the initializer again.
                    value = initializer.invoke();
                    this._value = value;
                    // The initializer is released once the value is stored; it is not needed again
                    // because _value no longer holds the sentinel.
                    this.initializer = null;
                    return this._value;
                }
            }
        }
    }

    @Override
    public boolean isInitialized() {
        return this._value != UninitializedValue.INSTANCE;
    }

    @Override
    public String toString() {
        // isInitialized is checked first so that printing never triggers initialization.
        return this.isInitialized() ? String.valueOf(this.getValue()) : "Lazy value not initialized yet.";
    }

    private final Object writeReplace() {
        return new InitializedLazy(this.getValue());
    }

    public SynchronizedLazy(Initializer initializer, Object lock) {
        super();
        initializer.getClass();
        this.initializer = initializer;
        this._value = UninitializedValue.INSTANCE;
        this.lock = lock == null ? this : lock;
    }
}
