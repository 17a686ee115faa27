package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import unnamed.DeviceHolder;
import unnamed.DeviceRegistry;
import unnamed.HomeCareDatabase;

/** J14: a device's supported third-party services are listed and a service row opens its page. */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyServicesJobTest {

  static final String ID = "c3298ca1-f220-4e99-9dbc-ede0d39f716a";

  @Test
  public void servicesFromTheDeviceMetaAreListedAndOpenTheirPage() throws Exception {
    HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).saveDeviceMeta(ID,
        "{\"product_code\":\"AC0651\",\"third_party_services\":["
            + "{\"Service\":\"alexa\",\"title\":\"Amazon Alexa\",\"description\":\"Voice control\","
            + "\"url\":\"https://service.example/alexa\"},"
            + "{\"Service\":\"google\",\"title\":\"Google Home\",\"description\":\"Assistant\"}]}");
    DeviceHolder holder = new DeviceHolder(new JSONObject("{\"id\":\"" + ID + "\",\"ctn\":\"AC0651\","
        + "\"macAddress\":\"7c:df:a1:d7:c1:98\",\"friendlyName\":\"Study purifier\"}"));
    holder.modelName = "AC0651";
    DeviceRegistry.getInstance().getAuthProvider().saveApplianceInfo(holder);

    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    ThirdPartyServicesActivity.Companion.start(caller, ID, "PDA");
    Activity screen = Robolectric.buildActivity(ThirdPartyServicesActivity.class,
        shadowOf(caller).getNextStartedActivity()).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals("Study purifier",
        ((TextView) screen.findViewById(R.id.third_party_services_section)).getText().toString());
    RecyclerView list = screen.findViewById(R.id.third_party_services);
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    assertEquals(2, list.getAdapter().getItemCount());
    View alexa = list.getChildAt(0);
    assertEquals("Amazon Alexa",
        ((TextView) alexa.findViewById(R.id.third_party_service_title)).getText().toString());
    alexa.performClick();
    Intent page = shadowOf(screen).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
    assertEquals("https://service.example/alexa", page.getStringExtra("url"));

    // Google Home has no page of its own: without its app the Play Store entry is opened.
    list.getChildAt(1).performClick();
    Intent store = shadowOf(screen).getNextStartedActivity();
    assertEquals("market://details?id=com.google.android.apps.chromecast.app", store.getDataString());
  }

  /**
   * From the launcher: the MXCHIP stand-in's purifiers come with device meta that lists no
   * third-party services, so their settings show no services row (and nothing breaks).
   */
  @Test
  public void aPurifierWithoutServicesHasNoServicesRow() throws Exception {
    Robolectric.setupContentProvider(InitializationProvider.class, "com.philips.ph.homecare.androidx-startup");
    MainActivity home = JobRun.home();
    JobRun.advance(3000);
    SupportJobTest.card(home, "Living room").performClick();
    AirControlActivity control = JobRun.next(AirControlActivity.class);
    shadowOf(control).clickMenuItem(R.id.menu_setting_id);
    AirSettingsActivity settings = JobRun.next(AirSettingsActivity.class);
    assertFalse(settings.isFinishing());
    assertEquals(View.GONE, settings.findViewById(R.id.philipsSetting_services_id).getVisibility());
  }

  @Test
  public void unknownDeviceClosesTheScreen() {
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    ThirdPartyServicesActivity.Companion.start(caller, "a0b1c2d3e4f5", "PMC");
    Activity screen = Robolectric.buildActivity(ThirdPartyServicesActivity.class,
        shadowOf(caller).getNextStartedActivity()).setup().get();
    assertEquals(true, screen.isFinishing());
  }
}
