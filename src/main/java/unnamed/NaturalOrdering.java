/*
 * Orders objects by their own compareTo and rejects null on either side; one shared instance is
 * used, and deserialization resolves back to it.
 */
package unnamed;

import com.google.common.base.Preconditions;
import java.io.Serializable;

public final class NaturalOrdering extends Ordering implements Serializable {
    public static final NaturalOrdering INSTANCE = new NaturalOrdering();
    private static final long serialVersionUID = 0;

    @Override
    public int compare(Object left, Object right) {
        // An argument that is not Comparable fails here with ClassCastException.
        return compareNatural((Comparable) left, (Comparable) right);
    }

    public int compareNatural(Comparable left, Comparable right) {
        Preconditions.checkNotNull(left);
        Preconditions.checkNotNull(right);
        return left.compareTo(right);
    }

    @Override
    public String toString() {
        return "Ordering.natural()";
    }

    /**
     * Returning INSTANCE makes every deserialized copy collapse to the shared singleton.
     */
    private Object readResolve() {
        return INSTANCE;
    }
}
