/*
 * The defaults form a chain: destroy calls release, release calls clear, and clear does nothing,
 * so overriding clear alone is enough.
 */
package unnamed;

/**
 * A presenter or controller that is let go when its screen ends. Its owners end it as destroy,
 * release or clear; each implementation overrides the one it has, and the others lead to it.
 */
public interface PairingSetup {
    default void destroy() {
        release();
    }

    default void release() {
        clear();
    }

    default void clear() {
    }
}
