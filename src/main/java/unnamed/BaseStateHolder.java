/*
 * Defines a coroutine context element that carries one mutable boolean flag, false until set. It
 * is keyed by the static Companion instance KEY, which the constructor passes to the superclass.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class BaseStateHolder extends AbstractContextElement {

    public static final Companion KEY = new Companion((DefaultConstructorMarker) null);

    public boolean active;

    public BaseStateHolder() {
        super(KEY);
    }

    public static final class Companion implements CoroutineContext.Key {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
