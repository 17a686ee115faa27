/*
 * Singleton coroutine context element that is also its own key. getKey returns this, so a context
 * holding INSTANCE finds it when queried with INSTANCE. The other context operations delegate to
 * CoroutineContext.Element.DefaultImpls.
 */
package unnamed;

public final class ContextKeyElement implements CoroutineContext.Element, CoroutineContext.Key {
    /**
     * Sole instance, which also serves as the lookup key.
     */
    public static final ContextKeyElement INSTANCE = new ContextKeyElement();

    @Override
    public Object fold(Object initial, Function2 operation) {
        return CoroutineContext.Element.DefaultImpls.fold(this, initial, operation);
    }

    @Override
    public CoroutineContext.Element get(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.get(this, key);
    }

    @Override
    public CoroutineContext.Key getKey() {
        return this;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key key) {
        return CoroutineContext.Element.DefaultImpls.minusKey(this, key);
    }

    @Override
    public CoroutineContext plus(CoroutineContext context) {
        return CoroutineContext.Element.DefaultImpls.plus(this, context);
    }
}
