package unnamed;

/**
 * An appliance that is being paired: its reports count as device state reports.
 */
public abstract class PairingDeviceState {
}
