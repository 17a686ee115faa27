/*
 * Mutable holder for a region's country, code and optional detail. name, tag and label are left
 * null by both constructors. isUk matches only the exact country "UK" and is null-safe.
 */
package unnamed;

public class RegionInfo {

    public String country;
    public String code;
    public String detail;
    public String name;
    public String tag;

    public String label;

    public RegionInfo(String country, String code, String detail) {
        this.country = country;
        this.code = code;
        this.detail = detail;
    }

    /**
     * Leaves detail null.
     */
    public RegionInfo(String country, String code) {
        this.country = country;
        this.code = code;
    }

    public boolean isUk() {
        return "UK".equals(this.country);
    }

}
