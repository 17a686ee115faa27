/*
 * Abstract source of a long millisecond count, supplied by subclasses through getMillis.
 */
package unnamed;

public abstract class MillisSupplier {
    public abstract long getMillis();
}
