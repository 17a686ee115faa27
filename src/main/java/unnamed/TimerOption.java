/*
 * Immutable pair of label and value; toString returns the label, so widgets or adapters that
 * render items through toString show the text while callers read the value.
 */
package unnamed;

/**
 * One choice of a device setting (timer, fan speed, brightness, humidity ...): the text shown
 * and the value sent to the device.
 */
public class TimerOption {
    public final String label;
    public final int value;

    public TimerOption(String label, int value) {
        this.label = label;
        this.value = value;
    }

    public final String getLabel() {
        return label;
    }

    public final int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return label;
    }
}
