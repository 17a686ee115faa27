/*
 * Singleton scope whose coroutine context is always EmptyCoroutineContext.INSTANCE.
 */
package unnamed;

public final class EmptyScope implements ScopeContext {
    public static final EmptyScope INSTANCE = new EmptyScope();

    @Override
    public CoroutineContext getCoroutineContext() {
        return EmptyCoroutineContext.INSTANCE;
    }
}
