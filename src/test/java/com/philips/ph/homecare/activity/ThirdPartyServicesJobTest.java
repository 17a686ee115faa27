/*
 * Checks the third-party services a device's settings list, as the backend's device meta gives
 * them. It covers a purifier reached from the launcher, one whose meta lists none, and one
 * belonging to a signed-in account, plus the account screen's link flow and its state check. open
 * returns home after advancing app time. settings and openServices walk the card, control screen,
 * settings and services row. services lays the list out at a phone size so its rows can be read
 * and clicked. alexaRedirect builds the link's redirect and checks that the system routes it to
 * AlexaActivity.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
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
 * From the launcher: a device's settings list its third-party services (from the device meta
 * of the backend stand-in) and a service row opens its page; a device whose meta lists none has
 * no services row.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyServicesJobTest {

  /**
   * Static and never reset: only the class's first test goes through the first run.
   */
  private static boolean firstRunDone;

  /** Home (through the first run, or the launcher again: the app's state outlives a test of this class). */
  static MainActivity open() throws Exception {
    MainActivity home = firstRunDone ? JobRun.reopen() : JobRun.home();
    firstRunDone = true;
    // Advancing 2500 ms lets delayed work that home posted at start run before cards are searched.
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
    // A RecyclerView creates its rows only on layout, so without this measure and layout at 1080
    // by 1920, getChildAt would return null.
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 1920);
    return list;
  }

  /** The address that a page screen's web view loaded. */
  static String loaded(WebActivity page) {
    return shadowOf((WebView) page.findViewById(R.id.web_webview_id)).getLastLoadedUrl();
  }

  /** The services row of these settings, once the device's meta has come. */
  static ThirdPartyServicesActivity openServices(AirSettingsActivity settings) throws Exception {
    // The row stays hidden until the device's meta has arrived, so it turning visible is the
    // signal to tap it.
    JobRun.until("the services row", () -> settings.findViewById(R.id.philipsSetting_services_id).isShown());
    JobRun.tap(settings, R.id.philipsSetting_services_id);
    return JobRun.next(ThirdPartyServicesActivity.class);
  }

  @Test
  public void anMxchipPurifiersServicesAreListedAndOneWithoutHasNoServicesRow() throws Exception {
    ThirdPartyServicesActivity screen = openServices(settings(open(), "Living room"));
    assertEquals("Living room", ((TextView) screen.findViewById(R.id.third_party_services_section)).getText().toString());
    RecyclerView list = services(screen);
    // Exactly two services: the meta's list, nothing added or dropped.
    assertEquals(2, list.getAdapter().getItemCount());
    assertEquals("Alexa", PmcCloudJobTest.text(list.getChildAt(0), R.id.third_party_service_title));
    assertEquals("Google Home", PmcCloudJobTest.text(list.getChildAt(1), R.id.third_party_service_title));
    list.getChildAt(0).performClick();
    assertEquals(BackendStandIn.start().url + "/services/alexa", loaded(JobRun.next(WebActivity.class)));
    // Google Home has no page of its own: without its app the Play Store entry is opened.
    list.getChildAt(1).performClick();
    assertEquals("market://details?id=com.google.android.apps.chromecast.app",
        shadowOf(screen).getNextStartedActivity().getDataString());

    // The Bedroom purifier's meta lists none: its settings have no services row.
    AirSettingsActivity bedroom = settings(open(), "Bedroom");
    // GONE only counts once the appliance has its model, since before the meta arrives the row
    // would be hidden anyway.
    JobRun.until("its meta", () -> unnamed.ApplianceManager.peekInstance().getApplianceById("D2").getModel() != null);
    assertEquals(View.GONE, bedroom.findViewById(R.id.philipsSetting_services_id).getVisibility());
  }

  @Test
  public void aSignedInAccountsDaIotPurifierListsItsServices() throws Exception {
    MainActivity home = signedInHome();
    HomeCareDatabase store = HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication());
    // The account's devices are stored some time after sign-in, so the test waits for this id
    // before reading its name.
    JobRun.until("the account's purifier stored", () -> store.getDevice("pda-1") != null);
    String name = store.getDevice("pda-1").displayName;
    // The settings show what the app knows when they open: its meta from the backend first.
    JobRun.until("its meta", () -> DeviceRegistry.getInstance().getAuthProvider().findAppliance("pda-1").getDeviceMeta() != null);
    ThirdPartyServicesActivity screen = openServices(settings(home, name));
    assertEquals(name, ((TextView) screen.findViewById(R.id.third_party_services_section)).getText().toString());
    RecyclerView list = services(screen);
    assertEquals(2, list.getAdapter().getItemCount());
    assertEquals("Alexa", PmcCloudJobTest.text(list.getChildAt(0), R.id.third_party_service_title));
    assertEquals("IFTTT", PmcCloudJobTest.text(list.getChildAt(1), R.id.third_party_service_title));
    list.getChildAt(0).performClick();
    // For this account's device, the rows start a screen carrying the address in its url extra, so
    // the extra is read from the intent rather than from a loaded page.
    assertEquals(BackendStandIn.start().url + "/services/alexa", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));
    list.getChildAt(1).performClick();
    assertEquals(BackendStandIn.start().url + "/services/ifttt", shadowOf(screen).getNextStartedActivity().getStringExtra("url"));

    // A device has Alexa: the account screen links it. The browser's redirect comes back to the app,
    // which goes on only with the state that its own link sent (not with a stale one).
    JobRun.menu(home, R.id.main_toolbar_id, R.id.main_menu_account_id);
    PhilipsAccountActivity account = JobRun.next(PhilipsAccountActivity.class);
    JobRun.until("the Alexa row", () -> account.findViewById(R.id.user_philips_alexa_btn).isShown());
    JobRun.tap(account, R.id.user_philips_alexa_btn);
    Uri link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
    // A state that the link never sent starts nothing.
    assertNull(shadowOf(alexaRedirect(link, "YWxleGEjMQ==")).getNextStartedActivity());
    // The state taken from the link's own query lets the screen go on to WebActivity with the code
    // in its url.
    Intent linked = shadowOf(alexaRedirect(link, link.getQueryParameter("state"))).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), linked.getComponent().getClassName());
    assertTrue(linked.getStringExtra("url"), linked.getStringExtra("url").contains("code=c0de"));
  }

  /** The link's redirect (to its redirect_uri, with a code and this state), started as the system starts the app's screen for it. */
  static AlexaActivity alexaRedirect(Uri link, String state) {
    // Appends the code and the given state to the link's redirect_uri. BROWSABLE is added as a
    // browser adds it, so resolution matches what the system does.
    Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(link.getQueryParameter("redirect_uri")).buildUpon()
        .appendQueryParameter("code", "c0de").appendQueryParameter("state", state).build()).addCategory(Intent.CATEGORY_BROWSABLE);
    // Resolving with no flags shows that the app's manifest sends this redirect to AlexaActivity;
    // if nothing matched, the null result would throw here.
    assertEquals(AlexaActivity.class.getName(),
        RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(back, 0).activityInfo.name);
    // Setup runs onCreate, where the screen reads the redirect it was started with.
    return Robolectric.buildActivity(AlexaActivity.class, back).setup().get();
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
    // Waits for the app's user info rather than a screen, because sign-in completes after the
    // receiver has handled the redirect.
    JobRun.until("signed in", () -> App.Companion.getInstance().getUserInfo() != null);
    SignedInHomeJobTest.comeBackTo(home);
    return home;
  }
}
