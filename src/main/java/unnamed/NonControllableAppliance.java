package unnamed;

/**
 * Marks a device that only reports (readings, filters) and takes no control commands: its screens
 * hide the controls.
 */
public interface NonControllableAppliance {
}
