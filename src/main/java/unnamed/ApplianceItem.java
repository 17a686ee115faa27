/*
 * Immutable value for one row of the widget's appliance list; its id and type are what the widget
 * settings store.
 */
package unnamed;

/**
 * One appliance a home-screen widget can show: its id, its type (the platform that serves it:
 * "PDI", "PMC" or "PDA") and the name shown in the list.
 */
public final class ApplianceItem {
    private final String applianceId;
    private final String applianceType;
    private final String name;

    /**
     * No argument is checked, so a null id, type or name passes through to the list and to the
     * stored settings.
     */
    public ApplianceItem(String applianceId, String applianceType, String name) {
        this.applianceId = applianceId;
        this.applianceType = applianceType;
        this.name = name;
    }

    public String getApplianceId() {
        return applianceId;
    }

    public String getApplianceType() {
        return applianceType;
    }

    public String getName() {
        return name;
    }
}
