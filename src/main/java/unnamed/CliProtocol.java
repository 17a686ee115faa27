package unnamed;

/**
 * The command-line channel of a BLE device.
 */
public interface CliProtocol {
}
