/*
 * Backs the widget setup screen. getAppliances reads every stored device from HomeCareDatabase and
 * keeps those of the three supported platforms. After the user picks one, saveWidgetAppliance
 * writes the choice to WidgetSettings and notifyChanged broadcasts an update so the widget
 * redraws. release clears the context and callback, so no method that needs the context may run
 * after it.
 */
package unnamed;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;

import com.philips.ph.homecare.AirPurifierAppWidget;
import com.philips.ph.homecare.bean.DeviceBean;

import java.util.ArrayList;

/**
 * Lists the stored appliances a home-screen widget can show and saves the one picked for it.
 */
public final class AppWidgetSettingPresenter {
    private Context context;
    private final int appWidgetId;
    private Callback callback;

    public AppWidgetSettingPresenter(Context context, int appWidgetId, Callback callback) {
        this.context = context;
        this.appWidgetId = appWidgetId;
        this.callback = callback;
    }

    /**
     * The stored devices of the platforms the widget can load ("PDI", "PMC", "PDA"), in list order.
     */
    public ArrayList<ApplianceItem> getAppliances() {
        // Example: a "PDA" device with no display name and model name "AC0850" gives an item named
        // "AC0850"; a device of any other platform is left out.
        ArrayList<ApplianceItem> items = new ArrayList<>();
        for (DeviceBean device : HomeCareDatabase.getInstance(context).getAllDevices()) {
            if ("PDI".equals(device.platform) || "PMC".equals(device.platform) || "PDA".equals(device.platform)) {
                String name = device.displayName != null ? device.displayName : device.modelName;
                items.add(new ApplianceItem(device.deviceId, device.platform, name));
            }
        }
        return items;
    }

    public void saveWidgetAppliance(int appWidgetId, ApplianceItem item) {
        // Uses the widget id passed in, not the one given to the constructor; the item's appliance
        // id and platform are what get stored.
        WidgetSettings.save(context, appWidgetId, item.getApplianceId(), item.getApplianceType());
    }

    /**
     * Asks the widget provider to update this widget, so it shows the newly saved appliance.
     */
    public void notifyChanged() {
        // The intent is addressed to the widget provider class and carries only this widget's id,
        // so the app's other widgets are not asked to update.
        Intent intent = new Intent(context, AirPurifierAppWidget.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{appWidgetId});
        context.sendBroadcast(intent);
    }

    public void release() {
        callback = null;
        context = null;
    }

    /**
     * Implemented by the screen that hosts this presenter.
     */
    public interface Callback {
    }
}
