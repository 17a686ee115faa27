/*
 * Stores and reads, per home-screen widget id, an appliance id and type in one private preferences
 * file. Each key is the widget id followed by a suffix, so widget 7 uses "7_appliance_id" and
 * "7_appliance_type". load reads whatever is stored. save and remove change both keys in one edit,
 * so the pair is never half-written.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The appliance a home-screen widget shows, kept per widget id: the appliance id and its type
 * (the platform that serves it: "PDI", "PMC" or "PDA"). A widget never configured has neither.
 */
public final class WidgetSettings {
    private static final String PREFS = "AppWidgetSettings";

    private final String applianceId;
    private final String applianceType;

    private WidgetSettings(String applianceId, String applianceType) {
        this.applianceId = applianceId;
        this.applianceType = applianceType;
    }

    public String getApplianceId() {
        return applianceId;
    }

    public String getApplianceType() {
        return applianceType;
    }

    /**
     * The application context is used, so every caller reaches the same preferences file whatever
     * context it passes.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Never returns null: a widget that was never saved, or was removed, gives an instance whose
     * getters both return null.
     */
    public static WidgetSettings load(Context context, int appWidgetId) {
        SharedPreferences prefs = prefs(context);
        return new WidgetSettings(prefs.getString(appWidgetId + "_appliance_id", null),
                prefs.getString(appWidgetId + "_appliance_type", null));
    }

    public static void save(Context context, int appWidgetId, String applianceId, String applianceType) {
        // apply() updates memory at once and writes to disk later, so a load right after save
        // already sees the new values.
        prefs(context).edit()
                .putString(appWidgetId + "_appliance_id", applianceId)
                .putString(appWidgetId + "_appliance_type", applianceType)
                .apply();
    }

    public static void remove(Context context, int appWidgetId) {
        prefs(context).edit()
                .remove(appWidgetId + "_appliance_id")
                .remove(appWidgetId + "_appliance_type")
                .apply();
    }
}
