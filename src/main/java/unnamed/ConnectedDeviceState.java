package unnamed;

/**
 * An appliance that is connected: its reports count as device state reports.
 */
public abstract class ConnectedDeviceState {
}
