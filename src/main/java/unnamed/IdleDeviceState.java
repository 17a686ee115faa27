package unnamed;

/**
 * An appliance that is idle: its reports count as device state reports.
 */
public abstract class IdleDeviceState {
}
