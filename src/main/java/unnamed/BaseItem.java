/*
 * Holds a dashboard card's view type, which the list reads back through getViewType. The other
 * hooks default to no divider, enabled, and ignoring selection.
 */
package unnamed;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * One card of the dashboard list. viewType picks its layout (5 add device, 7 placeholder, 12-14
 * device, 20-22 places, 30-31 feed, ...).
 */
public class BaseItem {
    public int viewType;

    public BaseItem(int viewType) {
        this.viewType = viewType;
    }

    /** Kotlin's default-argument form: bit 0 of mask leaves viewType at 0. */
    public BaseItem(int viewType, int mask, DefaultConstructorMarker marker) {
        // For example, mask 1 gives viewType 0 whatever was passed, while mask 0 keeps the value
        // passed.
        this((mask & 1) != 0 ? 0 : viewType);
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public boolean hasDivider() {
        return false;
    }

    public boolean isDisabled() {
        return false;
    }

    public void setSelected(boolean selected) {
    }
}
