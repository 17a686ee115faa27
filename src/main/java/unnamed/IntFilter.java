/*
 * Predicate over a primitive int, so no boxing is needed; accepts reports whether the value
 * passes.
 */
package unnamed;

public interface IntFilter {
    boolean accepts(int value);
}
