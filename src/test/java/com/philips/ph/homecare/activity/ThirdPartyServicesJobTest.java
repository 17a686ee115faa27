package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.R;
import android.net.Uri;
import com.bravotia.oneid.RedirectReceiverActivity;
import com.philips.ph.homecare.App;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.fragment.SignedInHomeJobTest;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import standin.oneid.OneIdStandIn;
import unnamed.DeviceRegistry;
import unnamed.HomeCareDatabase;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.backend.BackendStandIn;

/**
 * J14 from the launcher: a device's settings list its third-party services (from the device meta
 * of the backend stand-in) and a service row opens its page; a device whose meta lists none has
 * no services row.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyServicesJobTest {

  private static boolean firstRunDone;

  /** Home (through the first run, or the launcher again: the app's state outlives a test of this class). */
  static MainActivity open() throws Exception {
    MainActivity home = firstRunDone ? JobRun.reopen() : JobRun.home();
    firstRunDone = true;
    JobRun.advance(2500);
    return home;
  }

  /** The device's card on home, its control screen, the menu's Settings. */
  static AirSettingsActivity settings(MainActivity home, String name) throws Exception {
    SupportJobTest.card(home, name).performClick();
    return PmcCloudJobTest.settings(JobRun.next(AirControlActivity.class));
  }

  /** The services screen's list, laid out as on a phone. */
  static RecyclerView services(ThirdPartyServicesActivity screen) {
    RecyclerView list = screen.findViewById(R.id.third_party_services);
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    return list;
  }

  /** The services row of these settings, once the device's meta has come. */
  static ThirdPartyServicesActivity openServices(AirSettingsActivity settings) throws Exception {
    JobRun.until("the services row", () -> settings.findViewById(R.id.philipsSetting_services_id).isShown());
    JobRun.tap(settings, R.id.philipsSetting_services_id);
    return JobRun.next(ThirdPartyServicesActivity.class);
  }

  @Test
  public void anMxchipPurifiersServicesAreListedAndOneWithoutHasNoServicesRow() throws Exception {
    ThirdPartyServicesActivity screen = openServices(settings(open(), "Living room"));
    assertEquals("Living room", ((TextView) screen.findViewById(R.id.third_party_services_section)).getText().toString());
    RecyclerView list = services(screen);
    assertEquals(2, list.getAdapter().getItemCount());
    assertEquals("Amazon Alexa", PmcCloudJobTest.text(list.getChildAt(0), R.id.third_party_service_title));
    assertEquals("Google Home", PmcCloudJobTest.text(list.getChildAt(1), R.id.third_party_service_title));
    list.getChildAt(0).performClick();
    Intent page = shadowOf(screen).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
    assertEquals(BackendStandIn.start().url + "/services/alexa", page.getStringExtra("url"));
    // Google Home has no page of its own: without its app the Play Store entry is opened.
    list.getChildAt(1).performClick();
    assertEquals("market://details?id=com.google.android.apps.chromecast.app",
        shadowOf(screen).getNextStartedActivity().getDataString());

    // The Bedroom purifier's meta lists none: its settings have no services row.
    AirSettingsActivity bedroom = settings(open(), "Bedroom");
    JobRun.until("its meta", () -> unnamed.ApplianceManager.peekInstance().getApplianceById("D2").getModel() != null);
    assertEquals(View.GONE, bedroom.findViewById(R.id.philipsSetting_services_id).getVisibility());
  }

  @Test
  public void aSignedInAccountsDaIotPurifierListsItsServices() throws Exception {
    MainActivity home = signedInHome();
    HomeCareDatabase store = HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication());
    JobRun.until("the account's purifier stored", () -> store.getDevice("pda-1") != null);
    String name = store.getDevice("pda-1").displayName;
    // The settings show what the app knows when they open: its meta from the backend first.
    JobRun.until("its meta", () -> DeviceRegistry.getInstance().getAuthProvider().findAppliance("pda-1").getDeviceMeta() != null);
    ThirdPartyServicesActivity screen = openServices(settings(home, name));
    assertEquals(name, ((TextView) screen.findViewById(R.id.third_party_services_section)).getText().toString());
    RecyclerView list = services(screen);
    assertEquals(2, list.getAdapter().getItemCount());
    assertEquals("Amazon Alexa", PmcCloudJobTest.text(list.getChildAt(0), R.id.third_party_service_title));
    assertEquals("IFTTT", PmcCloudJobTest.text(list.getChildAt(1), R.id.third_party_service_title));
    list.getChildAt(0).performClick();
    assertEquals(BackendStandIn.start().url + "/services/alexa", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    list.getChildAt(1).performClick();
    assertEquals(BackendStandIn.start().url + "/services/ifttt", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
  }

  /** Home after the user signs in from its sign-in card (SignedInHomeJobTest's steps). */
  static MainActivity signedInHome() throws Exception {
    MainActivity home = open();
    String signIn = home.getString(R.string.Philips_SignIn);
    SupportJobTest.card(home, signIn).performClick();
    PhilipsAccountActivity account = JobRun.next(PhilipsAccountActivity.class);
    JobRun.tap(account, R.id.user_philips_login_btn);
    Uri page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
    Uri back = SignedInHomeJobTest.signInPage(page, OneIdStandIn.EMAIL, OneIdStandIn.PASSWORD);
    Robolectric.buildActivity(RedirectReceiverActivity.class, new Intent(Intent.ACTION_VIEW, back)).setup();
    JobRun.until("signed in", () -> App.Companion.getInstance().getUserInfo() != null);
    SignedInHomeJobTest.comeBackTo(home);
    return home;
  }
}
