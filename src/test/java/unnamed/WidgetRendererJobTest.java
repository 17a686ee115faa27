/*
 * Runs a Robolectric test of the home-screen widget for a stored device. It saves a simulator
 * DeviceBean with platform "PMC" to HomeCareDatabase, then looks up the Appliance with the same id
 * in DeviceRegistry. It renders that Appliance into a shadow widget with WidgetRenderer, checks
 * the title, and follows the tap until an activity starts. The @Before method starts
 * androidx.startup before each test.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.philips.ph.homecare.AirPurifierAppWidget;
import com.philips.ph.homecare.AppReceiver;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.DeviceBean;
import androidx.startup.InitializationProvider;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the purifier widget shows for a stored device, and where its tap leads. */
@RunWith(RobolectricTestRunner.class)
public class WidgetRendererJobTest {

  @Before
  public void startWorkManager() {
    // The launcher process starts androidx.startup's initializers (WorkManager among them) from the
    // merged manifest; Robolectric does not create manifest providers on its own.
    Robolectric.setupContentProvider(InitializationProvider.class, "com.philips.ph.homecare.androidx-startup");
  }

  @Test
  public void deviceNotYetConnectedShowsItsNameAndATapOpensTheApp() {
    Application app = RuntimeEnvironment.getApplication();
    DeviceBean bean = new DeviceBean();
    bean.deviceId = "a0b1c2d3e4f5";
    bean.displayName = "Kitchen purifier";
    bean.platform = "PMC";
    bean.simulator = true;
    HomeCareDatabase.getInstance(app).addDevice(bean);
    // The id must match the bean's, because the renderer is given the registry's Appliance, not
    // the bean.
    Appliance appliance = DeviceRegistry.getInstance().findItem("a0b1c2d3e4f5");

    AppWidgetManager manager = AppWidgetManager.getInstance(app);
    // createWidget inflates the hint layout for a new widget id. renderAppliance then updates that
    // id, and getViewFor returns the views as they were last updated.
    int widgetId = shadowOf(manager).createWidget(AirPurifierAppWidget.class, R.layout.appwidget_hint_layout);
    new WidgetRenderer(app, manager).renderAppliance(widgetId, appliance);

    View widget = shadowOf(manager).getViewFor(widgetId);
    TextView title = widget.findViewById(R.id.appwidget_hint_title);
    assertEquals("Kitchen purifier", title.getText().toString());
    // The test accepts either an activity started directly by the click or a broadcast that
    // AppReceiver turns into one.
    widget.findViewById(R.id.appwidget_hint_layout_id).performClick();
    Intent tap = shadowOf(app).getNextStartedActivity();
    // The hint layout's tap is a broadcast to AppReceiver, which opens the app.
    if (tap == null) {
      // Only the first broadcast sent in the test is checked. It is handed to AppReceiver by hand,
      // and the activity that AppReceiver starts is read afterwards.
      Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
      assertEquals("com.philips.ph.homecare.APPWIDGET_OPEN", broadcast.getAction());
      new AppReceiver().onReceive(app, broadcast);
      tap = shadowOf(app).getNextStartedActivity();
    }
    // Either path must end in MainActivity.
    assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
  }
}
