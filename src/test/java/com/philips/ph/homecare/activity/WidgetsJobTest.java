package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import com.philips.ph.homecare.AirPurifierAppWidget;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.DeviceBean;
import androidx.startup.InitializationProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import unnamed.HomeCareDatabase;
import unnamed.WidgetSettings;

/** J12: the launcher adds a purifier widget, the user picks a stored device, the choice is kept. */
@RunWith(RobolectricTestRunner.class)
public class WidgetsJobTest {

  @Before
  public void startWorkManager() {
    // The launcher process starts androidx.startup's initializers (WorkManager among them) from the
    // merged manifest; Robolectric does not create manifest providers on its own.
    Robolectric.setupContentProvider(InitializationProvider.class, "com.philips.ph.homecare.androidx-startup");
  }

  @Test
  public void pickedDeviceIsSavedForTheWidgetAndTheWidgetIsRedrawn() {
    DeviceBean bean = new DeviceBean();
    bean.deviceId = "a0b1c2d3e4f5";
    bean.displayName = "Kitchen purifier";
    bean.platform = "PMC";
    bean.simulator = true;
    HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).addDevice(bean);

    Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
        .setClass(RuntimeEnvironment.getApplication(), AppWidgetSettingActivity.class)
        .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);
    ActivityController<AppWidgetSettingActivity> controller =
        Robolectric.buildActivity(AppWidgetSettingActivity.class, configure).setup();
    AppWidgetSettingActivity activity = controller.get();
    ListView list = activity.findViewById(R.id.appwidget_setting_list);
    assertEquals(1, list.getAdapter().getCount());
    View row = list.getAdapter().getView(0, null, list);
    list.performItemClick(row, 0, 0);
    shadowOf(activity).clickMenuItem(R.id.menu_done_id);
    shadowOf(Looper.getMainLooper()).idle();

    ShadowActivity shadow = shadowOf(activity);
    assertEquals(Activity.RESULT_OK, shadow.getResultCode());
    assertEquals(42, shadow.getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    WidgetSettings saved = WidgetSettings.load(activity, 42);
    assertEquals("a0b1c2d3e4f5", saved.getApplianceId());
    assertEquals("PMC", saved.getApplianceType());
    Intent update = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
    assertEquals(AirPurifierAppWidget.class.getName(), update.getComponent().getClassName());
  }

  @Test
  public void launchWithoutAWidgetIdClosesUnconfigured() {
    AppWidgetSettingActivity activity =
        Robolectric.buildActivity(AppWidgetSettingActivity.class).setup().get();
    assertEquals(true, activity.isFinishing());
    assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
  }
}
