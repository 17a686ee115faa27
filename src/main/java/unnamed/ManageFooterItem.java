/*
 * Carries a text resource and a size for the footer row, and resolves the text when asked.
 */
package unnamed;

import com.philips.ph.homecare.App;

/**
 * Footer card of the place list (view type 4) that shows a hint text and the manage button.
 */
public final class ManageFooterItem extends BaseItem {
    public int textRes;
    public int size;

    public ManageFooterItem(int textRes, int size) {
        super(0, 1, null);
        this.textRes = textRes;
        this.size = size;
        setViewType(4);
    }

    public final String title() {
        // The string is looked up through the app instance on each call, so it follows the app's
        // current resources.
        return App.Companion.getInstance().getString(this.textRes);
    }

    public final int getSize() {
        return this.size;
    }
}
