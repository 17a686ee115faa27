/*
 * Builds a fresh RemoteViews for one widget id at a time and pushes it with updateAppWidget.
 * renderAppliance picks the hint, purifier or robot layout from the appliance's state and kind;
 * renderControl and renderRobot also serve a power-button tap, flipping the state on the appliance
 * object when their toggle flag is set. Every layout gets an open tap that broadcasts to
 * AppReceiver, and the purifier and robot layouts also get a power tap that starts
 * AirPurifierAppWidgetService. The only state kept is the time of each widget's last connected
 * redraw.
 */
package unnamed;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.philips.ph.homecare.AppReceiver;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.appwidget.AirPurifierAppWidgetService;

import io.bravotia.philips.model.PHAirReading;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Draws the air purifier home-screen widgets: the purifier layout with up to three readings and a
 * power button, the robot layout with its cleaning status, or the hint layout with a message.
 * Used by both AirPurifierAppWidgetService and AirPurifierAppWidgetWorker.
 */
public class WidgetRenderer {
    private final Context context;
    private final AppWidgetManager appWidgetManager;
    /**
     * Maps a widget id to the time of its last connected redraw, in ms; entries are only added or
     * overwritten, and each renderer instance has its own map.
     */
    private final HashMap<Integer, Long> lastUpdateTimes = new HashMap<>();

    public WidgetRenderer(Context context, AppWidgetManager appWidgetManager) {
        this.context = context;
        this.appWidgetManager = appWidgetManager;
    }

    /**
     * Offline appliances show the offline message. Appliances that are not connected yet show the
     * hint layout without a message.
     */
    public void renderAppliance(int widgetId, Appliance appliance) {
        // Offline is checked first, so an appliance reporting both offline and connected shows the
        // offline message.
        if (appliance.isOffline()) {
            renderStatus(widgetId, appliance, context.getString(R.string.Philips_ApplianceOffline));
        } else if (appliance.isConnected()) {
            Long lastUpdateTime = lastUpdateTimes.get(widgetId);
            long currentTime = System.currentTimeMillis();
            // Widget redraws are throttled per widget to one every 10000 ms. For example, an
            // update at 1000 ms draws and one at 8000 ms is dropped. The offline and hint branches
            // are not throttled.
            if (lastUpdateTime == null || currentTime - lastUpdateTime > 10000) {
                // The time is stored before the type checks, so it counts even when neither branch
                // below draws anything.
                lastUpdateTimes.put(widgetId, currentTime);

                // DeviceControl is tested first, so an appliance that is both gets the purifier
                // layout.
                if (appliance instanceof DeviceControl) {
                    // false: a status redraw only reads the appliance and never changes its power
                    // or mode.
                    renderControl(widgetId, (DeviceControl) appliance, false);
                } else if (appliance instanceof RvcAppliance) {
                    renderRobot(widgetId, (RvcAppliance) appliance, false);
                }
            }
        } else {
            // A null message leaves the hint message view unset, so only the name is written.
            renderStatus(widgetId, appliance, null);
        }
    }

    /**
     * The hint layout shows the appliance name and, when given, a message.
     */
    public void renderStatus(int widgetId, Appliance appliance, String message) {
        String applianceId = appliance.getDeviceId();
        RemoteViews remoteViews = new RemoteViews("com.philips.ph.homecare", R.layout.appwidget_hint_layout);
        remoteViews.setTextViewText(R.id.appwidget_hint_title, appliance.getName());

        if (message != null) {
            remoteViews.setTextViewText(R.id.appwidget_hint_message, message);
        }

        // The whole hint layout is the open target, so a tap anywhere on it sends that device id.
        setOpenClickIntent(remoteViews, widgetId, applianceId, R.id.appwidget_hint_layout_id);
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    /**
     * With togglePower the purifier is switched to the other power state, and the button is
     * redrawn for the new state right away, before the appliance reports back. A later port update
     * redraws it from the real state.
     */
    public void renderControl(int widgetId, DeviceControl purifier, boolean togglePower) {
        String applianceId = purifier.getDeviceId();
        RemoteViews remoteViews = new RemoteViews("com.philips.ph.homecare", R.layout.appwidget_air_purifier_layout);

        // Raw ArrayList; each element is cast to PHAirReading where it is used, so any other type
        // there throws ClassCastException.
        ArrayList readings = purifier.getMainItems();

        // With no reading list, the current reading is shown in slot 1. Slots 2 and 3 then show
        // the mode name and the power state.
        if (readings == null || readings.isEmpty()) {
            // getCurrentReading must not return null here, since setReading reads its fields.
            setSingleReading(remoteViews, purifier.getCurrentReading(), purifier);
        } else {
            // One reading leaves room for mode and power. Two readings leave room for the mode
            // only. Any other size fills the three slots with the first three readings.
            switch (readings.size()) {
                case 1:
                    setSingleReading(remoteViews, (PHAirReading) readings.get(0), purifier);
                    break;
                case 2:
                    setTwoReadings(remoteViews, readings, purifier);
                    break;
                default:
                    setThreeReadings(remoteViews, readings);
                    break;
            }
        }

        remoteViews.setTextViewText(R.id.appwidget_appliance_name, purifier.getName());

        boolean isPowerOn = purifier.isPowerOn();
        if (togglePower) {
            isPowerOn = !isPowerOn;
            // For example, a purifier that is on, drawn with togglePower true, gets
            // setPowerOn(false) and the unchecked background.
            purifier.setPowerOn(isPowerOn);
        }
        // The power button background reflects the power state: the checked drawable means on.
        remoteViews.setInt(R.id.appwidget_power_btn, "setBackgroundResource", isPowerOn ? R.drawable.btn_circle_background_checked : R.drawable.btn_circle_background);

        // Both taps use widgetId as the request code, yet they do not share a PendingIntent,
        // because one is a broadcast and the other a foreground service.
        setPowerClickIntent(remoteViews, widgetId, applianceId);
        setOpenClickIntent(remoteViews, widgetId, applianceId, R.id.appwidget_air_layout_id);
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    /**
     * With toggle a cleaning robot is paused; any other mode, including paused, idle or error,
     * starts cleaning. The button shows the new state right away.
     */
    public void renderRobot(int widgetId, RvcAppliance robot, boolean toggle) {
        String applianceId = robot.getDeviceId();

        RvcAppliance.OperationMode operationMode = robot.getOperationMode();
        // Only the Cleaning mode counts; every other mode, ClnPaused included, takes the else
        // branch.
        boolean isCleaning = RvcAppliance.OperationMode.Cleaning == operationMode;

        RemoteViews remoteViews = new RemoteViews("com.philips.ph.homecare", R.layout.appwidget_robot_layout);

        if (isCleaning) {
            // Remaining minutes are the timed-clean length minus the elapsed clean time. For
            // example, 60 - 25 shows 35.
            int maxTime = robot.getTimedCleanMinutes();
            // The difference is used as is, so a clean time beyond the timed length shows a
            // negative count; for example, 60 - 70 gives -10.
            int remainingTime = maxTime - robot.getCleanTime();

            remoteViews.setTextViewText(R.id.appwidget_robot_status, context.getString(operationMode.description));
            remoteViews.setTextViewText(R.id.appwidget_robot_remaining_time, context.getString(R.string.HMC_VacuumRemainingCleanMinutesDashboard, remainingTime));
            // The "--" placeholder in the status string is replaced by the timed-clean length in
            // minutes.
            remoteViews.setTextViewText(R.id.appwidget_robot_max_time, context.getString(R.string.SmartPro_cleansetting_clean_time_status).replace("--", String.valueOf(maxTime)));
            remoteViews.setViewVisibility(R.id.appwidget_robot_remaining_time, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.appwidget_robot_max_time, View.VISIBLE);
        } else {
            // In the error mode the appliance's error title is shown instead of the mode
            // description.
            int description = RvcAppliance.OperationMode.Err == operationMode ? robot.getError().title : operationMode.description;
            remoteViews.setTextViewText(R.id.appwidget_robot_status, context.getString(description));
            remoteViews.setViewVisibility(R.id.appwidget_robot_remaining_time, View.GONE);
            remoteViews.setViewVisibility(R.id.appwidget_robot_max_time, View.GONE);
        }

        boolean showPause = isCleaning;
        if (toggle) {
            showPause = !isCleaning;
            // Only the button shows the new mode; the status text and times above were drawn from
            // the mode before the tap. For example, Cleaning with toggle becomes ClnPaused and
            // shows the start icon.
            robot.setOperationMode(isCleaning ? RvcAppliance.OperationMode.ClnPaused : RvcAppliance.OperationMode.Cleaning);
        }
        // While cleaning, the button shows pause. Otherwise it shows start, matching what a tap
        // will do.
        remoteViews.setImageViewResource(R.id.appwidget_power_btn, showPause ? R.mipmap.rvc_pause : R.mipmap.rvc_start);

        remoteViews.setTextViewText(R.id.appwidget_appliance_name, robot.getName());
        remoteViews.setImageViewResource(R.id.appwidget_robot_battery, robot.getBatteryIconRes());

        // The power tap carries the robot's id to the same service action as a purifier's.
        setPowerClickIntent(remoteViews, widgetId, applianceId);
        setOpenClickIntent(remoteViews, widgetId, applianceId, R.id.appwidget_robot_layout_id);
        appWidgetManager.updateAppWidget(widgetId, remoteViews);
    }

    /**
     * Slots 2 and 3 get only name text here; their value and color views are never set, and a null
     * mode name shows as empty text.
     */
    private void setSingleReading(RemoteViews remoteViews, PHAirReading reading, DeviceControl purifier) {
        setReading(remoteViews, reading, R.id.appwidget_air_reading1_name, R.id.appwidget_air_reading1_value, R.id.appwidget_air_reading1_color);

        remoteViews.setTextViewText(R.id.appwidget_air_reading2_name, modeName(purifier));

        // The power text reflects isPowerOn as read now, because renderControl applies a toggle
        // only after this runs.
        remoteViews.setTextViewText(R.id.appwidget_air_reading3_name, context.getString(purifier.isPowerOn() ? R.string.Appliance_PowerOn : R.string.Appliance_PowerOff));
    }

    /**
     * The mode name goes in slot 3; this arrangement shows no power text.
     */
    private void setTwoReadings(RemoteViews remoteViews, ArrayList readings, DeviceControl purifier) {
        setReading(remoteViews, (PHAirReading) readings.get(0), R.id.appwidget_air_reading1_name, R.id.appwidget_air_reading1_value, R.id.appwidget_air_reading1_color);
        setReading(remoteViews, (PHAirReading) readings.get(1), R.id.appwidget_air_reading2_name, R.id.appwidget_air_reading2_value, R.id.appwidget_air_reading2_color);

        remoteViews.setTextViewText(R.id.appwidget_air_reading3_name, modeName(purifier));
    }

    /**
     * Needs at least three elements; renderControl calls it only after sizes 0, 1 and 2 are
     * handled elsewhere.
     */
    private void setThreeReadings(RemoteViews remoteViews, ArrayList readings) {
        setReading(remoteViews, (PHAirReading) readings.get(0), R.id.appwidget_air_reading1_name, R.id.appwidget_air_reading1_value, R.id.appwidget_air_reading1_color);
        setReading(remoteViews, (PHAirReading) readings.get(1), R.id.appwidget_air_reading2_name, R.id.appwidget_air_reading2_value, R.id.appwidget_air_reading2_color);
        setReading(remoteViews, (PHAirReading) readings.get(2), R.id.appwidget_air_reading3_name, R.id.appwidget_air_reading3_value, R.id.appwidget_air_reading3_color);
    }

    /**
     * A reading shows its label as the name, its subtitle as the value and its rank color, as the
     * dashboard cards do.
     */
    private void setReading(RemoteViews remoteViews, PHAirReading reading, int nameId, int valueId, int colorId) {
        // reading must not be null, since its label, subtitle and rank are read directly.
        remoteViews.setTextViewText(nameId, reading.label);
        remoteViews.setTextViewText(valueId, reading.subtitle);
        // rank is passed straight to setBackgroundColor, so it must already be an ARGB color int.
        remoteViews.setInt(colorId, "setBackgroundColor", reading.rank);
    }

    private String modeName(DeviceControl purifier) {
        PurifierWorkMode mode = purifier.getCurrentMode2();
        // A missing mode, or a resource id of 0, gives null rather than a getString call, which
        // would fail for 0.
        return mode != null && mode.nameResId != 0 ? context.getString(mode.nameResId) : null;
    }

    private void setOpenClickIntent(RemoteViews remoteViews, int widgetId, String applianceId, int viewId) {
        Intent openIntent = new Intent(context, AppReceiver.class);
        // Component, package, action and category all take part in PendingIntent matching, so
        // changing any of them yields a separate PendingIntent.
        openIntent.setAction("com.philips.ph.homecare.APPWIDGET_OPEN");
        openIntent.addCategory("com.philips.ph.homecare");
        openIntent.setPackage("com.philips.ph.homecare");
        openIntent.putExtra("device_id", applianceId);
        // The type extra is always "purifier", even for robot widgets.
        openIntent.putExtra("type", "purifier");
        // The widgetId is the request code so each widget gets its own PendingIntent. Intents that
        // differ only in extras would otherwise share one, and its device_id would be overwritten.
        PendingIntent openPendingIntent = PendingIntent.getBroadcast(context, widgetId, openIntent, PendingIntent.FLAG_IMMUTABLE);
        // FLAG_IMMUTABLE means the extras set above cannot be altered by whoever fires the intent.
        remoteViews.setOnClickPendingIntent(viewId, openPendingIntent);
    }

    private void setPowerClickIntent(RemoteViews remoteViews, int widgetId, String applianceId) {
        Intent powerIntent = new Intent(context, AirPurifierAppWidgetService.class);
        powerIntent.setAction("Power");
        powerIntent.addCategory("com.philips.ph.homecare");
        powerIntent.setPackage("com.philips.ph.homecare");
        powerIntent.putExtra("device_id", applianceId);
        // Both the device id and the widget id go along, so the service receives which appliance
        // and which widget the tap came from.
        powerIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // The power tap starts the service as a foreground service, which matches the
        // startForeground call in its onStartCommand.
        PendingIntent powerPendingIntent = PendingIntent.getForegroundService(context, widgetId, powerIntent, PendingIntent.FLAG_IMMUTABLE);
        // Only the power button gets this intent; the rest of the layout keeps the open tap.
        remoteViews.setOnClickPendingIntent(R.id.appwidget_power_btn, powerPendingIntent);
    }
}
