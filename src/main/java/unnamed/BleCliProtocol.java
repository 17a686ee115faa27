/*
 * Holds the BLE service whose log characteristic carries this command-line channel, and adds no
 * behaviour of its own.
 */
package unnamed;

/**
 * The command-line channel carried by the log characteristics of the BLE service.
 */
public class BleCliProtocol implements CliProtocol {
    public final BleServiceImpl bleService;

    public BleCliProtocol(BleServiceImpl bleService) {
        this.bleService = bleService;
    }
}
