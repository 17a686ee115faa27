package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.ListView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import unnamed.AppPreferences;

/**
 * J10 from the launcher: consents, display units and cards, a language for later, and the dark
 * theme, after which the recreated home keeps its toolbar. (Its own class: the theme change
 * recreates every activity AppCompat still holds, earlier tests' ones included.)
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayJobTest {

  @Test
  public void consentsUnitsCardsLanguageAndDarkThemeFromSettings() throws Exception {
    MainActivity home = JobRun.home();
    List<Activity> created = new ArrayList<>();
    RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Callbacks() {
      @Override public void onActivityCreated(Activity activity, Bundle state) {
        created.add(activity);
      }
    });
    AppPreferences preferences = AppPreferences.getInstance();
    SettingsActivity settings = AboutDeveloperJobTest.settingsRow(home, R.string.Philips_Profile_Consent);
    ConsentManageActivity consents = JobRun.next(ConsentManageActivity.class);
    JobRun.tap(consents, R.id.consent_cookie_switch);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.idle();
    JobRun.tap(consents, R.id.consent_network_switch);
    assertEquals("N", preferences.getAnalyticsConsent());
    assertEquals(false, preferences.isNetworkConsent());
    consents.onBackPressed();

    JobRun.tapRow(AppSettingsJobTest.findList(settings), settings.getString(R.string.Philips_Display));
    DisplaySettingsActivity display = JobRun.next(DisplaySettingsActivity.class);
    JobRun.tap(display, R.id.display_unit_imperial);
    JobRun.tap(display, R.id.display_unit_imperial);
    JobRun.tap(display, R.id.display_appliance_card_compact);
    assertEquals("Imperial", preferences.getUnitSystem());
    assertEquals(2, preferences.getApplianceCard());
    assertEquals(2, AppSettingsJobTest.broadcasts("com.philips.ph.homecare.DASHBOARDS_CHANGED"));

    JobRun.tap(display, R.id.display_language);
    LanguagesActivity languages = JobRun.next(LanguagesActivity.class);
    ListView list = languages.findViewById(R.id.language_list_id);
    JobRun.until("the languages", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    assertEquals("English is the language in use", 0, list.getCheckedItemPosition());
    JobRun.tapRow(list, "Deutsch");
    shadowOf(languages).clickMenuItem(R.id.menu_done_id);
    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    JobRun.idle();
    JobRun.returnResult(languages, display);
    assertEquals("de-DE", preferences.getLanguageCode());
    assertTrue(!display.isFinishing());

    JobRun.tap(display, R.id.display_theme_dark);
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, preferences.getTheme());
    MainActivity recreated = null;
    for (Activity activity : created) if (activity instanceof MainActivity) recreated = (MainActivity) activity;
    assertTrue("home was not recreated", recreated != null);
    assertTrue(recreated.findViewById(R.id.main_toolbar_id).isShown());
    JobRun.menu(recreated, R.id.main_toolbar_id, R.id.main_menu_settings_id);
    JobRun.next(SettingsActivity.class);
  }

  /** Lifecycle callbacks that do nothing unless overridden. */
  static class Callbacks implements Application.ActivityLifecycleCallbacks {
    @Override public void onActivityCreated(Activity activity, Bundle state) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
    @Override public void onActivityDestroyed(Activity activity) {}
  }
}
