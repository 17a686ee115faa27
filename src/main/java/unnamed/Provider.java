/*
 * Interface with a nested Builder interface; both extend IteratorMarker and declare no methods.
 */
package unnamed;

public interface Provider extends IteratorMarker {
    public static interface Builder extends IteratorMarker {
    }
}
