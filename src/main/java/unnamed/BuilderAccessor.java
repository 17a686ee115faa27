/*
 * Type that cannot be instantiated: its private constructor leaves null as the only value callers
 * can pass.
 */
package unnamed;

/**
 * Marker passed (as null) to the espressif WifiScan message builders' constructors.
 */
public final class BuilderAccessor {
    private BuilderAccessor() {
    }
}
