/*
 * Drives the notification settings from the home screen down to one purifier, and checks every
 * switch change in two places: on screen and in the push settings that MxchipCloudStandIn holds
 * for each device id. The screen and the cloud answer asynchronously, so each tap is followed by a
 * JobRun.until wait on a condition rather than an immediate assertion. switchOff adds a wait
 * before and after each tap until answered() sees the OkHttp dispatcher of HttpRequestManager
 * empty. This keeps a late reply from an earlier change from redrawing a switch the test has just
 * flipped. push is the single read path into the cloud's per-device record.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CompoundButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.startup.InitializationProvider;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.valtedor.sdk.http.HttpRequestManager;
import io.bravotia.widget.FITextView;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.mxchip.MxchipCloudStandIn;
import unnamed.HomeCareDatabase;

/** Notification settings from the launcher, down to one purifier's notifications in its cloud. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {

  @Before
  public void startWorkManager() {
    // Robolectric does not start content providers on its own, so InitializationProvider is set up
    // before each test under the app's authority string. This runs the androidx.startup
    // initializers the app expects to have run.
    Robolectric.setupContentProvider(InitializationProvider.class, "com.philips.ph.homecare.androidx-startup");
  }

  /** Taps the row of a recycler list that shows this text. */
  static void tapItem(RecyclerView list, String text) {
    // Only attached children are scanned, so a row the RecyclerView has not laid out (for example,
    // one below the visible area) is never matched and ends in the AssertionError.
    for (int i = 0; i < list.getChildCount(); i++) {
      if (JobRun.shows(list.getChildAt(i), text)) {
        list.getChildAt(i).performClick();
        // Idling after the click lets work that the click posts, such as starting the next screen,
        // run before the caller looks for it with JobRun.next.
        JobRun.idle();
        return;
      }
    }
    throw new AssertionError("no row " + text);
  }

  @Test
  public void aPurifiersNotificationsAreSwitchedInItsCloud() throws Exception {
    MainActivity home = JobRun.home();
    // The clock is moved 3 s on first, then the database is polled until exactly five devices are
    // stored; any other count keeps the wait going.
    JobRun.advance(3000);
    JobRun.until("the account's purifiers",
        () -> HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).getAllDevices().size() == 5);
    AboutDeveloperJobTest.settingsRow(home, R.string.Philips_Profile_NotificationSettings);
    NotificationsActivity notifications = JobRun.next(NotificationsActivity.class);
    // The app-wide row starts out reading Text_Enabled, so the device switches below are tested
    // with app notifications allowed.
    assertEquals(notifications.getString(R.string.Text_Enabled),
        ((FITextView) notifications.findViewById(R.id.notification_app_id)).rightText);

    // Two purifiers: the device row lists them.
    JobRun.tap(notifications, R.id.notification_device_id);
    DeviceListActivity list = JobRun.next(DeviceListActivity.class);
    // With purifiers on the account, the empty-list hint is GONE rather than merely hidden.
    assertEquals(View.GONE, list.findViewById(R.id.device_settings_hint_id).getVisibility());
    tapItem(list.findViewById(R.id.device_settings_list_id), "Bedroom");
    AirNotificationActivity bedroom = JobRun.next(AirNotificationActivity.class);
    CompoundButton main = bedroom.findViewById(R.id.air_notification_switch_id);
    View error = bedroom.findViewById(R.id.air_notification_error_switch_id);
    // The error switch is shown only once the Bedroom settings have been loaded, so its visibility
    // marks the end of that first request.
    JobRun.until("Bedroom's notification settings", error::isShown);
    assertTrue(main.isChecked());

    JobRun.tap(bedroom, R.id.air_notification_error_switch_id);
    JobRun.until("device errors off in the cloud",
        () -> !push("D2").optJSONObject("groups").optBoolean("device_error"));
    assertEquals("on", push("D2").getString("switch_value"));

    // All off: the single switches can't be tapped until the main switch is on again.
    JobRun.tap(bedroom, R.id.air_notification_switch_id);
    JobRun.until("notifications off in the cloud and on screen",
        () -> "off".equals(push("D2").optString("switch_value")) && !main.isChecked() && !error.isEnabled());
    assertFalse(push("D2").getJSONObject("groups").getBoolean("air_quality"));
    // Only D2, the id the Bedroom taps have been changing, is touched; D1's device_error flag is
    // still true.
    assertTrue("the living room keeps its settings", push("D1").getJSONObject("groups").getBoolean("device_error"));

    // On again, then each single switch that this purifier shows turned off: notifications are off,
    // though the switches it hides (water refill, humidity) are still on.
    JobRun.tap(bedroom, R.id.air_notification_switch_id);
    CompoundButton reading = bedroom.findViewById(R.id.air_notification_reading_switch_id);
    // Turning the master back on restores the groups that were on before it went off: reading and
    // error come back checked, and error is enabled again.
    JobRun.until("notifications on again", () -> "on".equals(push("D2").optString("switch_value"))
        && main.isChecked() && reading.isChecked() && ((CompoundButton) error).isChecked() && error.isEnabled());
    // The four visible groups are switched off in turn. Only after the last one is off does
    // switch_value become "off" and the main switch uncheck, which the two asserts after the calls
    // check.
    switchOff(bedroom, R.id.air_notification_reading_switch_id, "air_quality");
    switchOff(bedroom, R.id.air_notification_error_switch_id, "device_error");
    switchOff(bedroom, R.id.air_notification_health_switch_id, "device_health");
    switchOff(bedroom, R.id.air_notification_ai_switch_id, "ai_notice");
    assertEquals("off", push("D2").getString("switch_value"));
    assertFalse(main.isChecked());
  }

  /**
   * Turns one single switch off and waits until the purifier's cloud and the screen have it off.
   * The screen asks the cloud for the settings again after each change, and shows the answer, so
   * the tap and the check wait for those answers to be in.
   */
  static void switchOff(AirNotificationActivity screen, int id, String group) throws Exception {
    // Waiting for pending answers before the tap keeps an earlier reply from redrawing this switch
    // after it has been flipped.
    JobRun.until("the cloud's answers", NotificationsJobTest::answered);
    JobRun.tap(screen, id);
    CompoundButton single = screen.findViewById(id);
    // answered() is part of the condition, so the unchecked state must come from the screen
    // showing the cloud's reply, not only from the tap's own toggle.
    JobRun.until(group + " off",
        () -> answered() && !push("D2").optJSONObject("groups").optBoolean(group) && !single.isChecked());
  }

  /** Whether the app has no request to its cloud under way, and has shown the answers it had. */
  static boolean answered() {
    // Counts are read before idling and returned from that reading. A request that starts during
    // JobRun.idle is therefore only seen on the next poll, which keeps the surrounding wait going.
    okhttp3.Dispatcher calls = HttpRequestManager.getInstance().getClient().dispatcher();
    boolean none = calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0;
    JobRun.idle();
    return none;
  }

  static JSONObject push(String deviceId) {
    // Returns the push-settings JSON the cloud holds for deviceId; callers read "switch_value" and
    // the "groups" object from it.
    return MxchipCloudStandIn.start().push(deviceId);
  }
}
