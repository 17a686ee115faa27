/*
 * Map type that also carries IteratorMarker and adds a lookup by key.
 */
package unnamed;

import java.util.Map;

public interface LookupMap extends Map, IteratorMarker {

    Object lookup(Object key);
}
