/*
 * Marker interface with no members that makes implementing types java.io.Serializable.
 */
package unnamed;

import java.io.Serializable;

public interface SerializableModel extends Serializable {
}
