/*
 * Abstract base that makes every subclass Java-serializable through inheritance alone.
 */
package unnamed;

import java.io.Serializable;

public abstract class BaseSerializable implements Serializable {
}
