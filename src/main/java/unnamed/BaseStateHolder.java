package unnamed;

/**
 * Coroutine context element under the shared KEY. active starts false.
 */
public final class BaseStateHolder extends AbstractContextElement {

    public static final Companion KEY = new Companion((DefaultConstructorMarker2) null);

    public boolean active;

    public BaseStateHolder() {
        super(KEY);
    }

    public static final class Companion implements CoroutineContext.Key {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker2 defaultConstructorMarker) {
            this();
        }
    }
}
