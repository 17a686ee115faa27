package unnamed;

/**
 * A Marigold humidifier: an empty tank resets the controls and the refill warning links to its own
 * refill guide.
 */
public interface MarigoldAppliance {
}
