/*
 * Exposes an element count through a single size method.
 */
package unnamed;

public interface Sized {
    int size();
}
