/*
 * Provides a static initialize method that does nothing when called.
 */
package unnamed;

public abstract class StaticHelper {

    // No-op.
    public static void initialize() {
    }

}
