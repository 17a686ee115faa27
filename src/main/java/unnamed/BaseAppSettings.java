/*
 * Base of the per-region settings, with one shared check of which environment the stored
 * preferences select.
 */
package unnamed;

/**
 * The cloud settings DeviceManager is created with; AppSettings2 and AppSettings3 fill them per
 * region.
 */
public abstract class BaseAppSettings {
    /**
     * True when the app runs against a DA environment other than production ("Testing" or
     * "Staging", as DeviceRegistry picks them).
     */
    public boolean isAlternateRegion() {
        String environment = AppPreferences.getInstance().getDaEnvironment();
        // The comparison is exact and case-sensitive; null or any other value, production
        // included, gives false.
        return "Testing".equals(environment) || "Staging".equals(environment);
    }
}
