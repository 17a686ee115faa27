package unnamed;

/**
 * A humidifier: its humidity chart colours readings below 40 % as too dry, not against the fan
 * speed.
 */
public interface HumidifierControl {
}
