/*
 * A list item holding a title, a size and whether the hint shows; the constructor passes fixed
 * arguments to BaseItem and sets view type 1. hintVisible starts false and changes only through
 * setHintVisible.
 */
package unnamed;

/**
 * Dashboard header above the appliance cards; the hint under the title shows while no appliance
 * is listed.
 */
public final class MyDevicesCard extends BaseItem {
    public int titleRes;
    public int size;
    public boolean hintVisible;

    public MyDevicesCard(int titleRes, int size) {
        super(0, 1, null);
        this.titleRes = titleRes;
        this.size = size;
        setViewType(1);
    }

    public final int getTitleRes() {
        return this.titleRes;
    }

    public final int getSize() {
        return this.size;
    }

    public final boolean isHintVisible() {
        return this.hintVisible;
    }

    public final void setHintVisible(boolean visible) {
        this.hintVisible = visible;
    }
}
