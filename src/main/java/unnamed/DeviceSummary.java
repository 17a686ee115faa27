/*
 * Immutable value object: the constructor sets all four fields once and there are no setters.
 */
package unnamed;

/**
 * A stored device in short: a kind code, its id, its platform (PDI, PMC, PDA, ...) and its name.
 */
public class DeviceSummary {
    public final int kind;
    public final String deviceId;
    public final String platform;
    public final String name;

    public DeviceSummary(int kind, String deviceId, String platform, String name) {
        this.kind = kind;
        this.deviceId = deviceId;
        this.platform = platform;
        this.name = name;
    }
}
