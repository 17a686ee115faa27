package unnamed;

/**
 * An appliance of the basic lamp kind: its schedules set a mode and a light, it has no function or
 * speed pages, and its presenter offers no full controls.
 */
public interface BasicAppliance {
}
