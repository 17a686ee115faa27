/*
 * Runs the app from its launcher under Robolectric, through the first run's consent and then the
 * settings hub's rows. NAME_ASCENDING fixes the test order as consent…, each…, then who…. The
 * preferences singleton carries state between the tests. The second test starts past the first run
 * that the first test completed, and the last test sets the preferences it needs itself.
 */
package com.philips.ph.homecare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import com.philips.ph.homecare.activity.AboutActivity;
import com.philips.ph.homecare.activity.ConsentActivity;
import com.philips.ph.homecare.activity.ConsentManageActivity;
import com.philips.ph.homecare.activity.DeviceListActivity;
import com.philips.ph.homecare.activity.DisplaySettingsActivity;
import com.philips.ph.homecare.activity.NotificationsActivity;
import com.philips.ph.homecare.activity.PhilipsAccountActivity;
import com.philips.ph.homecare.activity.PhilipsSupportActivity;
import com.philips.ph.homecare.activity.PurifierGroupSettingsActivity;
import com.philips.ph.homecare.activity.SettingsActivity;
import com.philips.ph.homecare.fragment.ConsentFragment;
import com.philips.ph.homecare.fragment.HomeFragment;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.StandIns;
import unnamed.AppPreferences;

/**
 * The first run's consent, and the settings hub's rows, from the launcher. The app's singletons
 * (its preferences among them) outlive a test within this class, so the first run comes first.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class FirstRunJobTest {

  /**
   * Goes through the first-run screens in order: welcome, privacy, terms, then later. It returns
   * the main activity, which the first test then finds showing home.
   */
  private static Activity launchThroughTerms() throws Exception {
    StandIns.startAll();
    Activity main = MainActivityTest.launch();
    JobRun.tap(main, R.id.welcome_enter_app_btn);
    JobRun.tap(main, R.id.config_privacy_layout_id);
    JobRun.tap(main, R.id.config_terms_layout_id);
    JobRun.tap(main, R.id.config_later_id);
    return main;
  }

  @Test
  public void consentIsAskedUntilAnsweredThenSignInIsOfferedAndLaterStartsGoHome() throws Exception {
    AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    Activity main = launchThroughTerms();
    assertTrue(MainActivityTest.shown(main) instanceof HomeFragment);

    // The user leaves the consent screen without answering: the next start asks again.
    ConsentActivity consent = JobRun.next(ConsentActivity.class);
    // Back leaves consent unanswered, so the stored value stays null and the next launch asks
    // again.
    consent.getOnBackPressedDispatcher().onBackPressed();
    assertTrue(consent.isFinishing());
    assertNull(preferences.getAnalyticsConsent());

    MainActivityTest.launch();
    consent = JobRun.next(ConsentActivity.class);
    // Declining stores "N" and also sets the transition notice to "Y".
    JobRun.tap(consent, R.id.consent_decline_btn);
    assertTrue(consent.isFinishing());
    assertEquals("N", preferences.getAnalyticsConsent());
    // The answer also settles the transition notice, and sign-in is offered next.
    assertEquals("Y", preferences.getDaTransition());
    PhilipsAccountActivity signIn = JobRun.next(PhilipsAccountActivity.class);
    assertFalse(signIn.isFinishing());

    Activity later = MainActivityTest.launch();
    assertTrue(MainActivityTest.shown(later) instanceof HomeFragment);
    // No activity started on this launch, which means consent was not asked a third time.
    assertNull("asked again", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    // All three launches are counted, including the one whose consent screen was backed out of.
    assertEquals(3, preferences.getOpenCount());
  }

  @Test
  public void whoAnsweredConsentBeforeTheTransitionNoticeSeesTheNoticeOnce() throws Exception {
    AppPreferences preferences = AppPreferences.getInstance(RuntimeEnvironment.getApplication());
    // The preferences are past welcome and terms with consent given, but the transition notice is
    // unset. The launch then shows ConsentFragment inside the main activity instead of starting
    // ConsentActivity.
    preferences.setWelcomeVersion(1);
    preferences.setTerms("1");
    preferences.setAnalyticsConsent("Y");
    preferences.setDaTransition(null);

    Activity main = MainActivityTest.launch();
    assertTrue(MainActivityTest.shown(main) instanceof ConsentFragment);
    JobRun.tap(main, R.id.consent_ok_btn);
    assertTrue(MainActivityTest.shown(main) instanceof HomeFragment);
    assertEquals("Y", preferences.getDaTransition());
    // A launch after confirming goes straight home, so the notice appears only once.
    assertTrue(MainActivityTest.shown(MainActivityTest.launch()) instanceof HomeFragment);
  }

  @Test
  public void eachSettingsRowOpensItsScreen() throws Exception {
    // The user of the first test, past the first run.
    Activity home = MainActivityTest.launch();
    // Opens settings through the toolbar menu's settings item.
    JobRun.menu(home, R.id.main_toolbar_id, R.id.main_menu_settings_id);
    SettingsActivity settings = JobRun.next(SettingsActivity.class);

    // Three rows open the same DeviceListActivity, and only the title, taken from the row's text,
    // tells them apart.
    DeviceListActivity appliances = openRow(settings, R.string.Settings_DeviceSettings, DeviceListActivity.class);
    assertEquals(settings.getString(R.string.Settings_DeviceSettings), appliances.getTitle().toString());
    // No appliance yet: the list says so.
    assertTrue(appliances.findViewById(R.id.device_settings_hint_id).isShown());
    DeviceListActivity voice = openRow(settings, R.string.Philips_Profile_VoiceAssistant, DeviceListActivity.class);
    assertEquals(settings.getString(R.string.Philips_Profile_VoiceAssistant), voice.getTitle().toString());
    DeviceListActivity autoPlus = openRow(settings, R.string.Philips_ModeAutoPlusShort, DeviceListActivity.class);
    assertEquals(settings.getString(R.string.Philips_ModeAutoPlusShort), autoPlus.getTitle().toString());

    openRow(settings, R.string.Appliance_GroupSettingsTitle, PurifierGroupSettingsActivity.class);
    openRow(settings, R.string.Settings_SyncPhilips, PhilipsAccountActivity.class);
    openRow(settings, R.string.Philips_Display, DisplaySettingsActivity.class);
    openRow(settings, R.string.Philips_Profile_NotificationSettings, NotificationsActivity.class);
    openRow(settings, R.string.Philips_Profile_Consent, ConsentManageActivity.class);
    openRow(settings, R.string.Common_Support, PhilipsSupportActivity.class);
    openRow(settings, R.string.Settings_About, AboutActivity.class);
  }

  /** Taps the settings row with this text and returns the screen it opens. */
  static <T extends Activity> T openRow(Activity settings, int text, Class<T> expected) {
    // Each adapter item is compared with the row text, so the items must be those exact strings.
    // The first match is clicked, with its position passed as the id too.
    ListView rows = findList(settings.getWindow().getDecorView());
    for (int i = 0; i < rows.getAdapter().getCount(); i++) {
      if (settings.getString(text).equals(rows.getAdapter().getItem(i))) {
        rows.performItemClick(null, i, i);
        return JobRun.next(expected);
      }
    }
    // When no row matches, the test fails with the missing text.
    throw new AssertionError("no row " + settings.getString(text));
  }

  /**
   * Searches depth-first, children in order. It returns the first ListView found, or null when the
   * tree has none.
   */
  private static ListView findList(View view) {
    if (view instanceof ListView) return (ListView) view;
    if (view instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
        ListView found = findList(((ViewGroup) view).getChildAt(i));
        if (found != null) return found;
      }
    }
    return null;
  }
}
