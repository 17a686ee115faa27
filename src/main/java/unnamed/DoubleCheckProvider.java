/*
 * Wraps a provider so that its first result is computed once and then returned to every caller on
 * every thread. get reads the volatile value without locking. Only when it sees the sentinel does
 * it lock and check again before calling the delegate, which is then dropped. resolve catches a
 * delegate that re-enters get on the same thread and yields a different object.
 */
package unnamed;

public final class DoubleCheckProvider implements InstanceProvider {
    /**
     * A private sentinel is used instead of null, so a delegate that returns null is still cached.
     */
    public static final Object UNINITIALIZED = new Object();
    public volatile InstanceProvider provider;
    public volatile Object value = UNINITIALIZED;

    public DoubleCheckProvider(InstanceProvider provider) {
        this.provider = provider;
    }

    public static InstanceProvider of(InstanceProvider delegate) {
        Checks.checkNotNull(delegate);
        // A provider that is already wrapped is returned as it is, which avoids a second layer of
        // locking.
        if (delegate instanceof DoubleCheckProvider) {
            return delegate;
        }
        return new DoubleCheckProvider(delegate);
    }

    @Override
    public Object get() {
        Object result = this.value;
        if (result == UNINITIALIZED) {
            synchronized (this) {
                result = this.value;
                if (result == UNINITIALIZED) {
                    result = this.provider.get();
                    // this.value is read again here because a recursive get inside provider.get()
                    // may already have stored a value. resolve keeps that value if it is the
                    // identical object and throws otherwise.
                    this.value = resolve(this.value, result);
                    this.provider = null;
                }
            }
        }
        return result;
    }

    public static Object resolve(Object current, Object newValue) {
        if (current == UNINITIALIZED) {
            return newValue;
        }
        if (current == newValue) {
            return newValue;
        }
        throw new IllegalStateException("Scoped provider was invoked recursively returning different results: " + current + " & " + newValue + ". This is likely due to a circular dependency.");
    }
}
