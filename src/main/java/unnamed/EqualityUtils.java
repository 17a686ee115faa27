/*
 * Compares a KeyedItem with any object. The same reference counts as equal and a non-KeyedItem as
 * unequal; otherwise the two getKey values decide, through equals.
 */
package unnamed;

public abstract class EqualityUtils {
    public static boolean keysEqual(KeyedItem instance, Object object) {
        if (object == instance) {
            return true;
        }
        if (!(object instanceof KeyedItem)) {
            return false;
        }
        KeyedItem other = (KeyedItem) object;
        return instance.getKey().equals(other.getKey());
    }
}
