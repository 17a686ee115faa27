package unnamed;

/**
 * An appliance that reports air readings: its control screen shows its warnings, its preferred
 * reading and the reading values.
 */
public interface ReadingAppliance {
}
