/*
 * Implements Marker without adding fields or methods.
 */
package unnamed;

public final class EmptyMarker implements Marker {
}
