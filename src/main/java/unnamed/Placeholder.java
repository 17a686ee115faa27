/*
 * Final class with no members that only implements MarkerType.
 */
package unnamed;

public final class Placeholder implements MarkerType {
}
