package unnamed;

/**
 * A humidifier with a removable water tank: without the tank both auto modes are disabled.
 */
public interface HumidifierAppliance {
}
