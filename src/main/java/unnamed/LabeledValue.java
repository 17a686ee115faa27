/*
 * Adds a drawable resource id to a TimerOption's label and value, for lists that draw an icon
 * beside each choice.
 */
package unnamed;

/**
 * A setting choice that also carries the icon shown beside its label.
 */
public final class LabeledValue extends TimerOption {
    public final int iconRes;

    public LabeledValue(String label, int value, int iconRes) {
        super(label, value);
        this.iconRes = iconRes;
    }

    public final int getIconRes() {
        return iconRes;
    }
}
