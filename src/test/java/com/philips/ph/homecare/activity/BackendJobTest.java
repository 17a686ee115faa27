/*
 * Robolectric scenarios for what the app's backend answers. In the first, places are added by
 * search and by browsing, then home must request both saved places and show Utrecht's weather and
 * air quality. In the second, the push id is registered at start, then again for the signed-in
 * user with both the backend and the DA IoT cloud. open starts the first run only for the class's
 * first call and reopens home after that, through the firstRunDone flag. withText is the lookup
 * under tapRow, swipeTo and the assertions; openWeatherPlaces and search drive settings, Display,
 * the weather place and its search box.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;
import com.philips.ph.homecare.FCMService;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.json.JSONObject;
import standin.StandIns;
import standin.backend.BackendStandIn;
import standin.pda.PdaStandIn;

/**
 * The jobs that the app's backend answers: weather places (settings -> display -> weather place,
 * search and add, and home's place row) and push registration.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class BackendJobTest {

  /**
   * Set by open after the first home, so later calls reopen the app instead of going through the
   * first run again.
   */
  private static boolean firstRunDone;

  /** Home, through the first run for the class's first job. */
  static MainActivity open() throws Exception {
    MainActivity home = firstRunDone ? JobRun.reopen() : JobRun.home();
    firstRunDone = true;
    return home;
  }

  /** The shown view under root whose text is exactly text, or null. */
  static View withText(View root, String text) {
    // Depth-first: a view matches only if it is shown, is a TextView and its text equals text
    // exactly. Children of a hidden group are still visited but fail isShown themselves, so
    // nothing hidden is returned.
    if (root.isShown() && root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
    if (root instanceof ViewGroup) {
      ViewGroup group = (ViewGroup) root;
      for (int i = 0; i < group.getChildCount(); i++) {
        View found = withText(group.getChildAt(i), text);
        // The first match in child order wins, so when two shown views carry the same text the
        // earlier one is used.
        if (found != null) return found;
      }
    }
    return null;
  }

  /** Taps the list row that shows text, as a user would. */
  static void tapRow(Activity activity, String text) throws InterruptedException {
    // Waits for the text first, because the lookup returns null while the list is still filling.
    JobRun.until("a row " + text, () -> withText(activity.getWindow().getDecorView(), text) != null);
    View row = withText(activity.getWindow().getDecorView(), text);
    while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
    row.performClick();
    // The next list slides in over this one.
    JobRun.advance(1000);
  }

  /** Swipes the place row along until a card shows text. */
  static View swipeTo(View screen, String text) throws InterruptedException {
    JobRun.until("a card " + text, () -> {
      // The Amsterdam card marks the place row; while it is not shown, the only check made is
      // whether text is already on screen.
      View first = withText(screen, "Amsterdam, 18°C, 64%");
      if (first == null) return withText(screen, text) != null;
      while (!(first.getParent() instanceof RecyclerView)) first = (View) first.getParent();
      RecyclerView row = (RecyclerView) first.getParent();
      // Scrolls from position 0 one step at a time, advancing the clock by 100 so layout catches
      // up, and stops once text is shown or the items run out.
      for (int i = 0; i < row.getAdapter().getItemCount() && withText(row, text) == null; i++) {
        row.scrollToPosition(i);
        JobRun.advance(100);
      }
      return withText(screen, text) != null;
    });
    return withText(screen, text);
  }

  static PlaceActivity openWeatherPlaces(MainActivity home) {
    // The user's path: the toolbar's Settings item, the Display row, then the weather location
    // row.
    JobRun.menu(home, R.id.main_toolbar_id, R.id.main_menu_settings_id);
    SettingsActivity settings = JobRun.next(SettingsActivity.class);
    ListView rows = (ListView) ((ViewGroup) settings.findViewById(R.id.fragment_container_id)).getChildAt(0);
    for (int i = 0; i < rows.getAdapter().getCount(); i++) {
      // Clicks every row whose item equals the Display string; with one such row, Display opens
      // once.
      if (settings.getString(R.string.Philips_Display).equals(rows.getAdapter().getItem(i))) rows.performItemClick(null, i, i);
    }
    DisplaySettingsActivity display = JobRun.next(DisplaySettingsActivity.class);
    JobRun.touch(display, R.id.display_weather_location);
    return JobRun.next(PlaceActivity.class);
  }

  static void search(PlaceActivity places, String query) {
    androidx.appcompat.widget.Toolbar toolbar = places.findViewById(R.id.toolbar_id);
    android.view.MenuItem item = toolbar.getMenu().findItem(R.id.menu_search_item);
    // The SearchView is used only after its action view is expanded; setQuery with true also
    // submits the query.
    item.expandActionView();
    ((SearchView) item.getActionView()).setQuery(query, true);
    JobRun.idle();
  }

  @Test
  public void searchedAndBrowsedPlacesAreAddedAndHomeShowsTheirWeather() throws Exception {
    MainActivity home = open();
    PlaceActivity places = openWeatherPlaces(home);
    JobRun.tap(places, R.id.places_edit_add_id);
    View screen = places.getWindow().getDecorView();
    // Netherlands is shown once the country list has loaded, which marks that the add screen is
    // ready.
    JobRun.until("the countries", () -> withText(screen, "Netherlands") != null);

    // A query with no place must show the no-results text before the partial query brings
    // Amsterdam's results.
    search(places, "Zanzibar");
    JobRun.until("no results", () -> withText(screen, places.getString(R.string.Text_NoResults)) != null);
    search(places, "amster");
    JobRun.until("Amsterdam's results", () -> withText(screen, "Amsterdam Vondelpark") != null);
    tapRow(places, "Amsterdam");
    // Amsterdam opens its own list, headed by itself; picking it saves it.
    JobRun.until("Amsterdam's list", () -> withText(screen, "Amsterdam Vondelpark") != null);
    tapRow(places, "Amsterdam");
    // Saved once the list shows Amsterdam and the country list, marked by Netherlands, is gone.
    JobRun.until("the saved place", () -> withText(screen, "Amsterdam") != null && withText(screen, "Netherlands") == null);

    // A place found by browsing: a country, then its city.
    JobRun.tap(places, R.id.places_edit_add_id);
    tapRow(places, "Netherlands");
    // Utrecht is tapped twice: first in the country's list, then as the head of its own list,
    // which saves it, as with Amsterdam.
    tapRow(places, "Utrecht");
    tapRow(places, "Utrecht");
    JobRun.until("both saved places", () -> withText(screen, "Utrecht") != null && withText(screen, "Amsterdam") != null);

    places.onBackPressed();
    // The backend is started after leaving the places screen; some request it records must carry
    // both place ids, in any order.
    BackendStandIn backend = BackendStandIn.start();
    View homeScreen = home.getWindow().getDecorView();
    JobRun.until("home asks for the saved places", () ->
        backend.savedPlaces.values().stream().anyMatch(ids -> ids.containsAll(java.util.List.of("nl-ams", "nl-utr"))));
    // The user swipes the row to Utrecht: its weather, and its air quality on the scale of the
    // standard that the backend sent.
    View card = swipeTo(homeScreen, "Utrecht, 17°C, 70%");
    while (card.findViewById(R.id.dashboard_place_aqi) == null) card = (View) card.getParent();
    View aqi = card.findViewById(R.id.dashboard_place_aqi);
    assertEquals("57", ((TextView) aqi.findViewById(R.id.reading_item_value_id)).getText().toString());
    // The /500 label shows which scale the value 57 is on.
    assertNotNull(withText(aqi, "/500"));
  }

  @Test
  public void homeStartRegistersTheAppsPushIdWithTheBackend() throws Exception {
    // The host first (the start command's stand-ins, the phone's key store among them).
    StandIns.startAll();
    // The push service hands the new install its id.
    Robolectric.setupService(FCMService.class).onNewToken("fcm-id-7f3a");
    // The token is delivered before home opens, so the registration that home's start makes can
    // carry it.
    MainActivity home = open();
    BackendStandIn backend = BackendStandIn.start();
    // Registrations are keyed by push id; the stored JSON must name fcm as the platform and
    // Android as the token type.
    JobRun.until("the push registration", () -> backend.pushRegistrations.containsKey("fcm-id-7f3a"));
    JSONObject registration = backend.pushRegistrations.get("fcm-id-7f3a");
    assertEquals("fcm", registration.getString("push_platform"));
    assertEquals("Android", registration.getString("device_token_type"));

    // Signed in, the next start reaches home (its places) and registers the id for the user, with
    // the backend and, under the app's installation id, with the DA IoT cloud.
    SignInJobTest.signIn(home).onBackPressed();
    // A reopened home after sign-in and Back is the next start; advancing by 2500 lets its
    // start-up work run before the polling begins.
    View again = JobRun.reopen().getWindow().getDecorView();
    JobRun.advance(2500);
    JobRun.until("home's places", () -> withText(again, "Amsterdam, 18°C, 64%") != null);
    // Passes only when the backend's registration for the id carries u-ada-1815 as philips_user_id
    // under user_info and the DA IoT cloud's registrations mention the same id.
    JobRun.until("the user's push registrations", () -> "u-ada-1815".equals(
        backend.pushRegistrations.get("fcm-id-7f3a").optJSONObject("user_info").optString("philips_user_id"))
        && PdaStandIn.start().pushRegistrations.toString().contains("fcm-id-7f3a"));
  }
}
