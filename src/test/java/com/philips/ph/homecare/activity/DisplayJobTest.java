/*
 * Runs one pass from home through settings: consent switches, units and card style, a language
 * choice, a searched weather place added then removed, the weather switch and the dark theme. Each
 * change is checked in AppPreferences, the database or home underneath. created() registers a
 * lifecycle listener before anything changes, so last() can later find the home that the theme
 * switch recreates. shown and touch find views by their exact visible text and press them at their
 * screen position.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.fragment.HomeJobTest;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import unnamed.AppPreferences;
import unnamed.HomeCareDatabase;

/**
 * From the launcher: consents, display units and cards, a language for later, a weather place
 * added and removed, and the dark theme, after which the recreated home keeps its toolbar. (Its own class: the theme change
 * recreates every activity AppCompat still holds, earlier tests' ones included.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DisplayJobTest {

  @Test
  public void consentsUnitsCardsLanguagePlacesAndDarkThemeFromSettings() throws Exception {
    MainActivity home = JobRun.home();
    // The listener has to be in place before the theme change, or the recreated activities would
    // not be recorded.
    List<Activity> created = created();
    AppPreferences preferences = AppPreferences.getInstance();
    SettingsActivity settings = AboutDeveloperJobTest.settingsRow(home, R.string.Philips_Profile_Consent);
    ConsentManageActivity consents = JobRun.next(ConsentManageActivity.class);
    JobRun.tap(consents, R.id.consent_cookie_switch);
    // The cookie switch asks for confirmation, which is accepted before the network switch is
    // turned off.
    JobRun.dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.idle();
    JobRun.tap(consents, R.id.consent_network_switch);
    assertEquals("N", preferences.getAnalyticsConsent());
    assertEquals(false, preferences.isNetworkConsent());
    consents.onBackPressed();

    JobRun.tapRow(AppSettingsJobTest.findList(settings), settings.getString(R.string.Philips_Display));
    DisplaySettingsActivity display = JobRun.next(DisplaySettingsActivity.class);
    JobRun.touch(display, R.id.display_unit_imperial);
    JobRun.touch(display, R.id.display_unit_imperial);
    JobRun.touch(display, R.id.display_appliance_card_compact);
    assertEquals("Imperial", preferences.getUnitSystem());
    assertEquals(2, preferences.getApplianceCard());
    // Counts the dashboard-change broadcasts sent after the two imperial touches and the compact
    // card touch; two are expected.
    assertEquals(2, AppSettingsJobTest.broadcasts("com.philips.ph.homecare.DASHBOARDS_CHANGED"));
    JobRun.touch(display, R.id.display_unit_metric);
    assertEquals("Metric", preferences.getUnitSystem());

    JobRun.touch(display, R.id.display_language);
    LanguagesActivity languages = JobRun.next(LanguagesActivity.class);
    ListView list = languages.findViewById(R.id.language_list_id);
    JobRun.until("the languages", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
    assertEquals("English is the language in use", 0, list.getCheckedItemPosition());
    JobRun.tapRow(list, "Deutsch");
    shadowOf(languages).clickMenuItem(R.id.menu_done_id);
    // The dialog after Done is answered with its negative button. The language code must still be
    // stored, and the display screen stay open.
    JobRun.dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    JobRun.idle();
    JobRun.returnResult(languages, display);
    assertEquals("de-DE", preferences.getLanguageCode());
    assertTrue(!display.isFinishing());

    // A weather place found by a search, then removed again in the list's edit mode.
    JobRun.touch(display, R.id.display_weather_location);
    PlaceActivity places = JobRun.next(PlaceActivity.class);
    View screen = places.getWindow().getDecorView();
    JobRun.tap(places, R.id.places_edit_add_id);
    MenuItem search = ((Toolbar) places.findViewById(R.id.toolbar_id)).getMenu().findItem(R.id.menu_search_item);
    search.expandActionView();
    ((SearchView) search.getActionView()).setQuery("amster", true);
    // The first pass picks the place from the search results, the second from the list that
    // follows; each pass waits for the text to show, then allows a second.
    for (int pick = 0; pick < 2; pick++) { // Amsterdam's results, then Amsterdam's own list
      JobRun.until("Amsterdam", () -> shown(screen, "Amsterdam") != null);
      View row = shown(screen, "Amsterdam");
      while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
      row.performClick();
      JobRun.advance(1000);
    }
    RecyclerView placeList = places.findViewById(R.id.places_edit_list_id);
    JobRun.until("Amsterdam in the places", () -> shown(placeList, "Amsterdam") != null);
    assertEquals(1, HomeCareDatabase.getInstance(places).countPlaces());
    shadowOf(places).clickMenuItem(R.id.menu_edit_id);
    JobRun.advance(100);
    View amsterdam = shown(placeList, "Amsterdam");
    while (amsterdam.getParent() != placeList) amsterdam = (View) amsterdam.getParent();
    amsterdam.findViewById(R.id.places_edit_trash_id).performClick();
    // Delete is pressed with a real touch at its screen position, not performClick.
    touch(places, amsterdam.findViewById(R.id.places_edit_delete_id));
    JobRun.advance(500);
    assertNull(shown(placeList, "Amsterdam"));
    assertEquals(0, HomeCareDatabase.getInstance(places).countPlaces());
    places.onBackPressed();
    JobRun.returnResult(places, display);
    // Weather off: home, underneath, drops its weather row at once.
    JobRun.until("home's weather", () -> HomeJobTest.placeText(home).startsWith("Amsterdam, 18"));
    JobRun.touch(display, R.id.display_weather_switch);
    assertEquals(false, preferences.isWeather());
    assertEquals("", HomeJobTest.placeText(home));

    JobRun.touch(display, R.id.display_theme_dark);
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, preferences.getTheme());
    // The last MainActivity recorded since registration is the recreated home; null means no
    // recreation happened.
    MainActivity recreated = last(created, MainActivity.class);
    assertTrue("home was not recreated", recreated != null);
    assertTrue(recreated.findViewById(R.id.main_toolbar_id).isShown());
    JobRun.menu(recreated, R.id.main_toolbar_id, R.id.main_menu_settings_id);
    JobRun.next(SettingsActivity.class);
  }

  /** The shown view under root whose text is exactly text, or null. */
  static View shown(View root, String text) {
    // Searches depth first and returns the first match in child order. A hidden view never
    // matches, because isShown also requires every ancestor to be visible.
    if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
    if (root instanceof ViewGroup) {
      for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
        View found = shown(((ViewGroup) root).getChildAt(i), text);
        if (found != null) return found;
      }
    }
    return null;
  }

  /** A finger's tap on the screen where the view shows (lists that read touches, not clicks). */
  static void touch(Activity activity, View view) {
    Rect visible = new Rect();
    // A view with no visible part fails the assertion instead of being tapped at a meaningless
    // point.
    assertTrue("not on screen", view.getGlobalVisibleRect(visible));
    long now = SystemClock.uptimeMillis();
    activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, visible.centerX(), visible.centerY(), 0));
    // The finger is lifted 50 ms after it went down, at the same spot, so the pair reads as a tap.
    activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, visible.centerX(), visible.centerY(), 0));
    JobRun.idle();
  }

  /** Records each activity created from now on, a recreation's new ones among them. */
  static List<Activity> created() {
    List<Activity> created = new ArrayList<>();
    // The returned list keeps filling as activities are created later, so the caller reads it
    // after the theme change.
    RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Callbacks() {
      @Override public void onActivityCreated(Activity activity, Bundle state) {
        created.add(activity);
      }
    });
    return created;
  }

  /** The last of these activities of this kind, or null. */
  static <T extends Activity> T last(List<Activity> created, Class<T> kind) {
    T found = null;
    // Each match overwrites the last one, so the latest created activity of the kind wins.
    for (Activity activity : created) if (kind.isInstance(activity)) found = kind.cast(activity);
    return found;
  }

  /** Lifecycle callbacks that do nothing unless overridden. */
  static class Callbacks implements Application.ActivityLifecycleCallbacks {
    /**
     * All callbacks are empty, so created() overrides only onActivityCreated.
     */
    @Override public void onActivityCreated(Activity activity, Bundle state) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
    @Override public void onActivityDestroyed(Activity activity) {}
  }
}
