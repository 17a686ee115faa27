/*
 * Callback for a view's state changes and its slide offset updates.
 */
package unnamed;

import android.view.View;

public interface ViewChangeListener {
    void onStateChanged(View bottomSheet, int newState);

    void onSlide(View bottomSheet, float slideOffset);
}
