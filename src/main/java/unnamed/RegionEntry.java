/*
 * Holds a code and its display name as final fields; the getters return the same values as the
 * public fields.
 */
package unnamed;

/**
 * One region the developer screen offers: its code (e.g. "CN") and the name shown for it.
 */
public class RegionEntry {
    public final String code;
    public final String name;

    public RegionEntry(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }
}
