/*
 * A mutable, serializable holder for one int, printed as its decimal value.
 */
package unnamed;

import java.io.Serializable;

public final class IntValue2 implements Serializable {
    public int element;

    @Override
    public String toString() {
        return String.valueOf(element);
    }
}
