package unnamed;

/**
 * An appliance with only a power toggle to show: its control screen refreshes the toggle and
 * nothing else.
 */
public interface SimpleAppliance {
}
