/*
 * Declares no members; it only implements MarkerType.
 */
package unnamed;

public final class Marker implements MarkerType {
}
