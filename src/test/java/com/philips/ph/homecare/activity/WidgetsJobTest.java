/*
 * Drives the home-screen purifier widget from end to end under Robolectric. addWidget plays the
 * launcher's part: it creates a widget id and opens the configuration activity for it. runService
 * hands every start request the widget queued to one long-lived service instance, idling after
 * each. The main test configures a widget, waits for the widget's rendered view, clicks its power
 * button and its body, and follows the intents that result. The other test opens the configuration
 * screen with no widget id.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.widget.TextView;
import android.view.View;
import androidx.startup.InitializationProvider;
import com.philips.ph.homecare.AirPurifierAppWidget;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.appwidget.AirPurifierAppWidgetService;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAppWidgetManager;
import standin.mxchip.Purifier;
import unnamed.HomeCareDatabase;
import unnamed.WidgetSettings;

/**
 * After the first run, the user adds the purifier widget, picks one of the account's
 * purifiers, and the widget shows it from the MXCHIP stand-in; its power button commands that
 * purifier and a tap elsewhere opens the app on it.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsJobTest {

  @Before
  public void startWorkManager() {
    // The launcher process starts androidx.startup's initializers (WorkManager among them) from the
    // merged manifest; Robolectric does not create manifest providers on its own.
    Robolectric.setupContentProvider(InitializationProvider.class, "com.philips.ph.homecare.androidx-startup");
  }

  /** The home screen adds a widget and starts its configuration screen, as a launcher does. */
  static AppWidgetSettingActivity addWidget(ShadowAppWidgetManager widgets) {
    // The shadow hands out a new widget id on each call, so the two addWidget calls in the test
    // set up two separate widgets; the hint layout becomes the widget's first view.
    int id = widgets.createWidget(AirPurifierAppWidget.class, R.layout.appwidget_hint_layout);
    // The activity reads the widget id extra to know which widget it is setting up; launched
    // without it, the activity closes canceled, as the last test shows.
    Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
        .setClass(RuntimeEnvironment.getApplication(), AppWidgetSettingActivity.class)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id);
    // setup() runs create, start and resume, so the list of purifiers is ready for taps when this
    // returns.
    return Robolectric.buildActivity(AppWidgetSettingActivity.class, configure).setup().get();
  }

  /** Runs the start requests the widget sent to its service, in the running service. */
  static void runService(ServiceController<AirPurifierAppWidgetService> service) {
    Intent start;
    // Empties the shadow's queue of started services. A request queued while one startCommand runs
    // is handled in the same loop, and the loop ends only when the queue is empty.
    while ((start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
      assertEquals(AirPurifierAppWidgetService.class.getName(), start.getComponent().getClassName());
      // startCommand(0, 1) passes no flags and start id 1 to the service that is already created,
      // so the service keeps its fields between the two runService calls.
      service.withIntent(start).startCommand(0, 1);
      JobRun.idle();
    }
  }

  @Test
  public void pickedPurifierShowsInTheWidgetWhosePowerCommandsItAndWhoseTapOpensIt() throws Exception {
    JobRun.home();
    JobRun.advance(3000);
    JobRun.until("the account's purifiers",
        () -> HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).getAllDevices().size() == 5);
    AppWidgetManager manager = AppWidgetManager.getInstance(RuntimeEnvironment.getApplication());
    ShadowAppWidgetManager widgets = shadowOf(manager);

    // Done without a pick leaves the widget unconfigured.
    AppWidgetSettingActivity settings = addWidget(widgets);
    shadowOf(settings).clickMenuItem(R.id.menu_done_id);
    assertTrue(settings.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(settings).getResultCode());

    settings = addWidget(widgets);
    // Reads back the id that addWidget put in the intent; 0 is only the fallback for an absent
    // extra.
    int id = settings.getIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
    JobRun.tapRow(settings.findViewById(R.id.appwidget_setting_list), "Bedroom");
    shadowOf(settings).clickMenuItem(R.id.menu_done_id);
    JobRun.idle();
    assertEquals(Activity.RESULT_OK, shadowOf(settings).getResultCode());
    // The pick is stored per widget id, so loading it with this id gives the appliance this widget
    // now follows.
    assertEquals("D2", WidgetSettings.load(settings, id).getApplianceId());

    // The service is created once and reused, so the power click's request reaches the same
    // instance that rendered the widget.
    ServiceController<AirPurifierAppWidgetService> service =
        Robolectric.buildService(AirPurifierAppWidgetService.class).create();
    runService(service);
    // The name view exists only once the configured layout has replaced the hint layout, so the
    // wait ends when the service has rendered the appliance.
    JobRun.until("the purifier in the widget",
        () -> widgets.getViewFor(id).findViewById(R.id.appwidget_appliance_name) != null);
    View widget = widgets.getViewFor(id);
    assertEquals("Bedroom", ((TextView) widget.findViewById(R.id.appwidget_appliance_name)).getText().toString());
    assertEquals("PM2.5", ((TextView) widget.findViewById(R.id.appwidget_air_reading1_name)).getText().toString());
    // Its third slot names the mode; the value that the app leaves unset shows nothing.
    assertEquals("", ((TextView) widget.findViewById(R.id.appwidget_air_reading3_value)).getText().toString());

    // Power: the service sends the purifier, which is on, its power-off command. The purifier model's
    // power key is withheld (empty), so the command arrives under "".
    widget.findViewById(R.id.appwidget_power_btn).performClick();
    runService(service);
    // The -1 fallback of optInt keeps the wait running until the purifier has recorded the
    // command's value 0.
    JobRun.until("the power command at the purifier", () -> Purifier.find("D2").reported().optInt("", -1) == 0);

    // The view is fetched again so the tap reaches the widget as it was last rendered, after the
    // power update.
    widgets.getViewFor(id).findViewById(R.id.appwidget_air_layout_id).performClick();
    JobRun.idle();
    // The tap's intent is recorded on the application; it must carry the picked appliance's id so
    // the app opens on that purifier.
    Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
    assertEquals("D2", open.getStringExtra(MainActivity.EXTRA_DEVICE_ID));
    // Started with that intent, MainActivity passes the device on to the control screen, which the
    // next started activity confirms.
    Robolectric.buildActivity(MainActivity.class, open).setup();
    JobRun.idle();
    Intent control = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(AirControlActivity.class.getName(), control.getComponent().getClassName());
  }

  @Test
  public void launchWithoutAWidgetIdClosesUnconfigured() {
    // Built with no intent extras, the activity has no widget id, so it finishes during setup with
    // RESULT_CANCELED.
    AppWidgetSettingActivity activity =
        Robolectric.buildActivity(AppWidgetSettingActivity.class).setup().get();
    assertEquals(true, activity.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
  }
}
