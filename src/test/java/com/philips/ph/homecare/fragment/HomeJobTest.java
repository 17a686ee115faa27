/*
 * Covers home as a user launches it. The test grants location, lets home request a position, feeds
 * in simulated positions, and waits with JobRun.until for the weather row, the article card and
 * the device cards to appear. Helpers read card text, lay out the nested places row and drive a
 * pull-to-refresh gesture. The test then clicks cards and menu items and follows the activities
 * and fragments they open. Real view animations are switched on first, because on the test clock
 * an endless animation would otherwise use up home's wait for a location.
 */
package com.philips.ph.homecare.fragment;

import static com.philips.ph.homecare.JobRun.card;
import static com.philips.ph.homecare.JobRun.homeList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.view.View;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.activity.AirControlActivity;
import com.philips.ph.homecare.activity.ArticleActivity;
import com.philips.ph.homecare.fragment.sheet.DeviceConnectLayerFragment;
import java.lang.reflect.Field;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowView;

/** Home from the launcher: what it loads by itself and shows on its cards. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobTest {

  static String text(View card, int id) {
    // String.valueOf turns the view's CharSequence into a String for equals checks.
    return String.valueOf(((TextView) card.findViewById(id)).getText());
  }

  /** The add-device sheet home shows for a device found nearby, if one is shown. */
  static DeviceConnectLayerFragment sheet(MainActivity home) {
    // Looks up the home fragment's child fragments by tag, so the result is null when no sheet is
    // shown.
    return (DeviceConnectLayerFragment) JobRun.homeFragment(home).getChildFragmentManager().findFragmentByTag("device_connect");
  }

  /** The text of the places row's first card (its place, temperature and humidity). */
  public static String placeText(Activity home) {
    View row = homeList(home).findViewById(R.id.dashboard_places_list_id);
    // Until the places row is on the list, the result is the empty string, so a startsWith wait
    // keeps polling.
    if (row == null) return "";
    RecyclerView places = (RecyclerView) row;
    // The nested row gets its own exact 4000 by 1000 layout pass so its first card exists to read;
    // a RecyclerView that hasn't been laid out has no children.
    places.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
    places.layout(0, 0, 4000, 1000);
    // No child, or no name view in it, also gives the empty string.
    TextView name = places.getChildCount() == 0 ? null : places.getChildAt(0).findViewById(R.id.dashboard_place_name);
    return name == null ? "" : String.valueOf(name.getText());
  }

  /**
   * The user pulls the home list down to refresh it. The spinner shows; its settling animation,
   * at whose end the list is told to refresh, needs a display to run, so the test ends it.
   */
  static void pullToRefresh(Activity home) throws Exception {
    SwipeRefreshLayout refresh = home.findViewById(R.id.home_refresh_id);
    // All events share one timestamp. The drag goes from y 50 to 400 in steps of 10, which makes
    // 35 move events and 350 px in all, far enough for the layout to start refreshing as the
    // assertion checks.
    long t = SystemClock.uptimeMillis();
    refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 160, 50, 0));
    for (int y = 60; y <= 400; y += 10) {
      refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 160, y, 0));
    }
    refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 160, 400, 0));
    assertTrue("no spinner", refresh.isRefreshing());
    // mListener is private, so reflection reaches it, and it is called just as the finished
    // animation would call it.
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
    // Idling runs the work the refresh posts before the caller simulates a new location.
    JobRun.idle();
  }

  /**
   * A user who allows location: home loads the weather where they are, the articles and the
   * devices of the MXCHIP cloud by itself; pulled down at another place it shows that place.
   */
  @Test
  public void homeLoadsPlacesWeatherArticlesAndDevicesByItself() throws Exception {
    // The Auto+ notice sheet turns an image endlessly, 30 s a turn; Robolectric would play a turn
    // at once on its clock, past home's 30 s wait for a location.
    ShadowView.setUseRealViewAnimations(true);
    Application app = RuntimeEnvironment.getApplication();
    // Permissions and the GPS provider are set up before home is built, since home asks for a
    // location by itself.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    LocationManager locations = app.getSystemService(LocationManager.class);
    shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
    MainActivity home = JobRun.home();
    JobRun.advance(2500);
    // A location simulated before home has registered a request would reach no listener, so the
    // test waits for the request first.
    JobRun.until("home asks where the user is", () -> !shadowOf(locations).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
    shadowOf(locations).simulateLocation(at(48.86, 2.35));
    // The places text begins with the place and the temperature, so the wait ends once the row
    // shows Paris at 21.
    JobRun.until("the weather in Paris", () -> placeText(home).startsWith("Paris, 21"));
    JobRun.until("the articles", () -> homeList(home).findViewById(R.id.dashboard_web_id) != null);
    WebView article = homeList(home).findViewById(R.id.dashboard_web_id);
    // The article card's URL is kept to compare with the URL the reader opens.
    String url = shadowOf(article).getLastLoadedUrl();
    assertTrue(url, url.endsWith("/articles/clean-air-at-home"));
    JobRun.until("the MXCHIP cloud's devices", () -> card(home, "Living room") != null && card(home, "Bedroom") != null);
    // Each card shows its device's live state: connected, its current and main readings.
    JobRun.until("the living room purifier connected", () -> !"Connecting".equals(text(card(home, "Living room"), R.id.dashboard_primary_reading_name)));
    View livingRoom = card(home, "Living room");
    assertEquals("PM2.5", text(livingRoom, R.id.dashboard_primary_reading_name));
    assertEquals("Allergen index", text(livingRoom, R.id.dashboard_tertiary_reading_name));
    livingRoom.performClick();
    // JobRun.next gives the activity the click started, and its title carries the device name.
    assertEquals("Living room", String.valueOf(JobRun.next(AirControlActivity.class).getTitle()));

    ((View) article.getParent()).performClick();
    // The click goes to the web view's parent; the reader receives the same URL as its "url"
    // extra.
    ArticleActivity reading = JobRun.next(ArticleActivity.class);
    assertEquals(url, reading.getIntent().getStringExtra("url"));

    // Somewhere else, the user pulls the list down: home loads that place's weather.
    pullToRefresh(home);
    // This location arrives after the pull, so the weather that follows belongs to the new place.
    shadowOf(locations).simulateLocation(at(52.37, 4.90));
    JobRun.until("the weather in Amsterdam", () -> placeText(home).startsWith("Amsterdam, 18"));
    // Once the refreshed weather has loaded, the spinner must be off.
    assertFalse("the spinner stays", ((SwipeRefreshLayout) home.findViewById(R.id.home_refresh_id)).isRefreshing());

    // All the articles, from the menu; back goes home.
    JobRun.menu(home, R.id.main_toolbar_id, R.id.main_menu_articles_id);
    // The menu item swaps the main container to the articles fragment, whose web view loads the
    // feed.
    Fragment articles = home.getSupportFragmentManager().findFragmentById(R.id.main_container_id);
    assertTrue(articles instanceof ArticlesFragment);
    String feed = shadowOf((WebView) articles.requireView().findViewById(R.id.articles_web_id)).getLastLoadedUrl();
    assertTrue(feed, feed.contains("/preview/home?"));
    // Back pops the articles fragment, so the home fragment is in the container again and its
    // cards still show.
    home.getOnBackPressedDispatcher().onBackPressed();
    JobRun.idle();
    assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.main_container_id) instanceof HomeFragment);
    assertTrue(card(home, "Bedroom").isShown());
  }

  private static Location at(double latitude, double longitude) {
    // Both the wall time and the elapsed-realtime stamp are set, so the location is complete and
    // reads as current.
    Location location = new Location(LocationManager.GPS_PROVIDER);
    location.setLatitude(latitude);
    location.setLongitude(longitude);
    location.setTime(System.currentTimeMillis());
    location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    return location;
  }
}
