/*
 * Provides a shared instance in INSTANCE, created at class load.
 */
package unnamed;

public final class SharedInstance {
    public static final SharedInstance INSTANCE = new SharedInstance();
}
