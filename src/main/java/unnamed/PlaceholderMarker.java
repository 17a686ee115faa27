package unnamed;

/**
 * Empty class that only implements Marker, adding no members.
 */
public final class PlaceholderMarker implements Marker {
}
