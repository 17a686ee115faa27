/*
 * A coroutine context with no elements: get finds nothing, fold returns the initial value, plus
 * returns the other context and minusKey returns itself.
 */
package unnamed;

import java.io.Serializable;

public final class EmptyCoroutineContext implements CoroutineContext, Serializable {
    public static final EmptyCoroutineContext INSTANCE = new EmptyCoroutineContext();
    private static final long serialVersionUID = 0L;

    @Override
    public <E extends Element> E get(Key<E> key) {
        return null;
    }

    @Override
    public <R> R fold(R r, Function2<? super R, ? super Element, ? extends R> operation) {
        return r;
    }

    @Override
    public CoroutineContext plus(CoroutineContext coroutineContext) {
        return coroutineContext;
    }

    @Override
    public CoroutineContext minusKey(Key<?> key) {
        return this;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }

    /**
     * Deserialization resolves to INSTANCE, so only one instance stays in use.
     */
    private final Object readResolve() {
        return INSTANCE;
    }
}
