/*
 * Holds one shared Object instance, returned by getSentinel.
 */
package unnamed;

public abstract class Sentinel {
    public static final Object SENTINEL = new Object();

    public static final Object getSentinel() {
        return SENTINEL;
    }
}
