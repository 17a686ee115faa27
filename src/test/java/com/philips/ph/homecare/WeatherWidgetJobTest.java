/*
 * Checks the weather widget from a new user's home onward. The widget is placed before location is
 * allowed and shows the no-permission hint; after the permissions are granted and the widget is
 * updated, it asks for location updates and, for a simulated fix, shows the nearest place's name
 * and temperature. The @Before step names the process so that WorkManager runs the widget's work,
 * and JobRun.until() waits in real time for the replies.
 */
package com.philips.ph.homecare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The weather widget on the launcher shows the place nearest the user and its temperature. */
@RunWith(RobolectricTestRunner.class)
public class WeatherWidgetJobTest {

  @Before
  public void nameTheProcess() {
    // As on a phone, the app's process is named after its package (Robolectric leaves the name
    // out), so WorkManager runs its work in it.
    Application app = RuntimeEnvironment.getApplication();
    app.getApplicationInfo().processName = app.getPackageName();
  }

  static String widgetText(AppWidgetManager manager, int widget, int id) {
    // Each call reads the widget's view afresh from Robolectric, so until() sees the later
    // updates.
    return ((TextView) shadowOf(manager).getViewFor(widget).findViewById(id)).getText().toString();
  }

  @Test
  public void widgetAsksForTheLocationThenShowsTheNearestPlaceAndItsTemperature() throws Exception {
    Application app = RuntimeEnvironment.getApplication();
    JobRun.home();
    // The user places the widget; its refresh runs without the location permission first.
    AppWidgetManager manager = AppWidgetManager.getInstance(app);
    // The returned widget id is used for every read below.
    int widget = shadowOf(manager).createWidget(WeatherAppWidget.class, R.layout.appwidget_hint_layout);
    JobRun.until("the widget's request", () ->
        app.getString(R.string.AppWidget_NoPermission).equals(widgetText(manager, widget, R.id.appwidget_hint_message)));

    // The user allows the location; the launcher updates the widget again.
    shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    // A new provider object is called directly, with this single widget id.
    new WeatherAppWidget().onUpdate(app, manager, new int[] {widget});
    LocationManager locations = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    JobRun.until("a location request", () -> !shadowOf(locations).getLocationUpdateListeners().isEmpty());
    // The fix carries a 20 m accuracy, and both its wall time and its elapsed-realtime stamp are
    // set to now, so it is as fresh as a live fix.
    Location paris = new Location(LocationManager.GPS_PROVIDER);
    paris.setLatitude(48.85);
    paris.setLongitude(2.36);
    paris.setAccuracy(20);
    paris.setTime(System.currentTimeMillis());
    paris.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
    shadowOf(locations).simulateLocation(paris);
    JobRun.until("the weather", () -> "Paris".equals(widgetText(manager, widget, R.id.appwidget_hint_title)));
    // Read from the same widget view only after the title has changed to the place's name.
    assertEquals("21°C", widgetText(manager, widget, R.id.appwidget_hint_message));
  }
}
