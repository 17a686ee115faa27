package unnamed;

/**
 * An appliance whose state is being updated (firmware update in progress); its reports count as
 * device state reports.
 */
public abstract class UpdatingDeviceState {
}
