package unnamed;

import kotlin.jvm.internal.markers.KMappedMarker;

/**
 * Marks a read-only collection or iterator written in Java, as Kotlin's mapped marker does.
 */
public interface IteratorMarker extends KMappedMarker {
}
