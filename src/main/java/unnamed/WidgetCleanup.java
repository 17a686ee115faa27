/*
 * A single shared instance calls WidgetSettings.remove once per given widget id; an empty array
 * does nothing.
 */
package unnamed;

import android.content.Context;

/**
 * Forgets the settings of deleted home-screen widgets.
 */
public final class WidgetCleanup {
    public static final WidgetCleanup cleaner = new WidgetCleanup();

    public void removeWidgets(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            WidgetSettings.remove(context, appWidgetId);
        }
    }
}
