/*
 * Immutable holder for one string, with a static reader taking the holder.
 */
package unnamed;

public final class NameHolder {
    public final String value;

    public NameHolder(String value) {
        this.value = value;
    }

    public static String getValue(NameHolder nameHolder) {
        return nameHolder.value;
    }
}
