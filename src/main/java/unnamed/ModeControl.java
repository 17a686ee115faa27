package unnamed;

/**
 * An appliance whose manual button counts as inactive only while its current mode is 0.
 */
public interface ModeControl {
}
