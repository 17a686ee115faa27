/*
 * A ScopedProvider whose get returns the one value fixed at construction, every time it is called.
 */
package unnamed;

public final class ConstantProvider implements ScopedProvider {
    /**
     * Shared provider whose get returns null.
     */
    public static final ConstantProvider EMPTY = new ConstantProvider(null);
    public final Object value;

    public ConstantProvider(Object instance) {
        super();
        this.value = instance;
    }

    /**
     * Stores whatever kz1.c returns when given the instance and the message "instance cannot be
     * null".
     */
    public static ScopedProvider of(Object instance) {
        ConstantProvider cp = new ConstantProvider(kz1.c(instance, "instance cannot be null"));
        return cp;
    }

    @Override
    public Object get() {
        return this.value;
    }
}
