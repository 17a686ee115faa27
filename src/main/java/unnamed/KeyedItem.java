/*
 * Exposes the one key that decides whether two items are the same.
 */
package unnamed;

/**
 * An item whose identity is its key alone.
 */
public interface KeyedItem {
    Object getKey();
}
