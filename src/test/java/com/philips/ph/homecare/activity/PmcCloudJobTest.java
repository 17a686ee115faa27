package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.widget.AIHistoryBar;
import com.philips.ph.homecare.widget.PickerView;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.mxchip.MxchipCloudStandIn;
import standin.mxchip.Purifier;

/** The MXCHIP cloud's screens from the launcher: schedules, notification switches, Auto+ history and eco, sharing. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PmcCloudJobTest {

  private static boolean firstRunDone;
  /** The home that home() returned last, under the screens opened from it. */
  static MainActivity lastHome;

  /**
   * Home (through the first run, or the launcher again: the app's state outlives a test of this
   * class), the purifier's card, its control screen.
   */
  static AirControlActivity control(String name) throws Exception {
    MainActivity home = home();
    JobRun.until("the card of " + name, () -> {
      JobRun.advance(1000);
      return JobRun.card(home, name) != null;
    });
    return control(home, name);
  }

  /** Taps the home card with this name: its control screen. */
  static AirControlActivity control(MainActivity home, String name) {
    JobRun.card(home, name).performClick();
    return JobRun.next(AirControlActivity.class);
  }

  /** Home, through the first run or the launcher again. */
  static MainActivity home() throws Exception {
    MainActivity home = firstRunDone ? JobRun.reopen() : JobRun.home();
    firstRunDone = true;
    return lastHome = home;
  }

  /** The control screen's menu, Settings. */
  static AirSettingsActivity settings(AirControlActivity control) {
    JobRun.menu(control, R.id.purifier_control_toolbar, R.id.menu_setting_id);
    return JobRun.next(AirSettingsActivity.class);
  }

  /** The control screen's Auto+ button, once its layer shows: the purifier's Auto+ history. */
  static AIHistoryActivity autoPlusHistory(AirControlActivity control) throws InterruptedException {
    JobRun.until("the Auto+ layer", () -> control.findViewById(R.id.purifier_control_autoplus_btn).isShown());
    JobRun.touch(control, R.id.purifier_control_autoplus_btn);
    return JobRun.next(AIHistoryActivity.class);
  }

  /** Touches a row of a list as a finger would (down and up on it). */
  static void touch(RecyclerView list, View row) {
    long now = SystemClock.uptimeMillis();
    float x = row.getLeft() + 10;
    float y = row.getTop() + row.getHeight() / 2f;
    list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
    list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    JobRun.idle();
  }

  /** The schedule list's rows (in list view), laid out as on a phone. */
  static RecyclerView scheduleList(PhilipsScheduleActivity screen) {
    RecyclerView list = screen.findViewById(R.id.schedule_list_recycler_id);
    list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 1080, 2000);
    return list;
  }

  static String text(View view, int id) {
    return ((TextView) view.findViewById(id)).getText().toString();
  }

  @Test
  public void schedulesAreAddedEditedAndDeletedInTheCloud() throws Exception {
    PhilipsScheduleActivity screen = newSchedule("Living room");
    MxchipCloudStandIn cloud = MxchipCloudStandIn.start();

    // On at 09:00 on weekdays (the weekend days unticked).
    JobRun.tap(screen, R.id.schedule_saturday_btn);
    JobRun.tap(screen, R.id.schedule_sunday_btn);
    JobRun.tap(screen, R.id.schedule_done_btn);
    // the app checks a new schedule against the list that the cloud sent back, shown once it holds one
    JobRun.until("the schedule in the cloud and on the screen", () -> cloud.schedules("D1").size() == 1
        && screen.findViewById(R.id.schedule_empty_layout_id).getVisibility() == View.GONE);
    assertFalse("the empty list's create button shows", screen.findViewById(R.id.schedule_empty_create_btn).isShown());
    JSONObject saved = cloud.schedules("D1").get(0);
    assertEquals(9, saved.getInt("hour"));
    assertEquals("1,2,3,4,5", saved.getString("day_of_week"));

    // The same time and days again overlap: the app says so and sends nothing.
    shadowOf(screen).clickMenuItem(R.id.menu_add_id);
    JobRun.idle();
    JobRun.tap(screen, R.id.schedule_saturday_btn);
    JobRun.tap(screen, R.id.schedule_sunday_btn);
    JobRun.tap(screen, R.id.schedule_done_btn);
    Dialog overlap = JobRun.dialog(AlertDialog.class);
    assertTrue(overlap.isShowing());
    overlap.dismiss();
    screen.onBackPressed();
    JobRun.idle();
    assertEquals(1, cloud.schedules("D1").size());

    // The list shows it; opened, it is changed to power off.
    JobRun.tap(screen, R.id.schedule_list_btn);
    JobRun.until("the listed schedule", () -> scheduleList(screen).getChildCount() > 0);
    View row = scheduleList(screen).getChildAt(0);
    assertEquals("09:00 AM", text(row, R.id.schedule_item_command_time));
    String powerOnName = text(row, R.id.schedule_item_command_name);
    touch(scheduleList(screen), row);
    JobRun.tap(screen, R.id.schedule_power_id);
    Dialog power = JobRun.dialog(R.id.philips_control_sheet_picker);
    ((PickerView) power.findViewById(R.id.philips_control_sheet_picker)).setSelectedItemPosition(1);
    power.findViewById(R.id.dialog_control_sheet_apply).performClick();
    JobRun.tap(screen, R.id.schedule_done_btn);
    JobRun.until("the change in the cloud", () -> !cloud.schedules("D1").get(0).toString().equals(saved.toString()));
    JobRun.until("the changed row", () -> scheduleList(screen).getChildCount() > 0
        && !powerOnName.equals(text(scheduleList(screen).getChildAt(0), R.id.schedule_item_command_name)));

    // Opened again and removed.
    touch(scheduleList(screen), scheduleList(screen).getChildAt(0));
    JobRun.tap(screen, R.id.schedule_remove_btn);
    JobRun.dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.until("the schedule gone from the cloud", () -> cloud.schedules("D1").isEmpty());
    JobRun.until("the empty list", () -> scheduleList(screen).getChildCount() == 0);
  }

  /** The schedule editor's control rows, in its layout's order. */
  private static final int[] CONTROLS = {R.id.philips_control_auto_btn_id, R.id.philips_control_fanspeed_btn_id,
      R.id.philips_control_humidity_btn_id, R.id.philips_control_light_mode_btn_id,
      R.id.philips_control_pegasus_function_btn, R.id.philips_control_temperature_btn};

  /** A purifier's schedules (its card, Settings, Schedule) and a new one. */
  private static PhilipsScheduleActivity newSchedule(String name) throws Exception {
    JobRun.tap(settings(control(name)), R.id.philipsSetting_schedule_id);
    PhilipsScheduleActivity screen = JobRun.next(PhilipsScheduleActivity.class);
    shadowOf(screen).clickMenuItem(R.id.menu_add_id);
    JobRun.idle();
    return screen;
  }

  /** Continues the operation sheet by this many steps. */
  private static void next(Dialog sheet, int steps) {
    for (int i = 0; i < steps; i++) {
      sheet.findViewById(R.id.operation_pick_sheet_continue).performClick();
      JobRun.idle();
    }
  }

  /** The editor's control rows that show, each touched: it opens the operation sheet, which Back closes. */
  private static List<String> touchControls(PhilipsScheduleActivity screen) {
    List<String> shown = new ArrayList<>();
    for (int id : CONTROLS) {
      if (!screen.findViewById(id).isShown()) continue;
      shown.add(screen.getResources().getResourceEntryName(id));
      JobRun.touch(screen, id);
      JobRun.dialog(R.id.operation_pick_sheet_flipper).onBackPressed();
      JobRun.idle();
    }
    return shown;
  }

  /** A fan's (Kitchen's) new schedule, set on the operation sheet to heat at 20 °C in its first (auto) mode. */
  private static PhilipsScheduleActivity heatSchedule() throws Exception {
    PhilipsScheduleActivity screen = newSchedule("Kitchen");
    JobRun.touch(screen, R.id.schedule_operation_id);
    Dialog sheet = JobRun.dialog(R.id.operation_pick_sheet_flipper);
    JobRun.tapRow(sheet.findViewById(R.id.operation_pick_sheet_function), screen.getString(R.string.Philips_FunctionHeater));
    next(sheet, 1);
    ((PickerView) sheet.findViewById(R.id.operation_pick_sheet_temps)).setSelectedItemPosition(19); // 20 °C
    next(sheet, 2); // the temperature, the auto mode
    return screen;
  }

  /** On a phone, a fan (Kitchen) set to heat shows its function, temperature, mode and speed rows, no humidity or light. */
  @Test
  public void aFansScheduleShowsItsOwnRows() throws Exception {
    assertEquals(List.of("philips_control_auto_btn_id", "philips_control_fanspeed_btn_id",
        "philips_control_pegasus_function_btn", "philips_control_temperature_btn"), touchControls(heatSchedule()));
  }

  /** A fan's (Kitchen's) operation sheet opens on "last used", whose Apply closes it. */
  @Test
  public void aFansScheduleCanRunTheLastUsedFunction() throws Exception {
    PhilipsScheduleActivity screen = newSchedule("Kitchen");
    JobRun.touch(screen, R.id.schedule_operation_id);
    Dialog sheet = JobRun.dialog(R.id.operation_pick_sheet_flipper);
    assertEquals(screen.getString(R.string.Common_Apply),
        ((TextView) sheet.findViewById(R.id.operation_pick_sheet_continue)).getText().toString());
    next(sheet, 1);
    assertFalse("Apply closes the sheet", sheet.isShowing());
  }

  /**
   * Kitchen's (a type-3 fan's) schedule to heat at 20 °C reaches the cloud with its function and temperature;
   * its row in the list is named by its mode (D0310C), and Bedroom's (a type-2 purifier's) at manual speed 3
   * by its speed (D03-13).
   */
  @Test
  public void aFansHeatScheduleReachesTheCloud() throws Exception {
    PhilipsScheduleActivity screen = heatSchedule();
    MxchipCloudStandIn cloud = MxchipCloudStandIn.start();
    JobRun.touch(screen, R.id.schedule_done_btn);
    JobRun.until("the schedule in the cloud", () -> cloud.schedules("D7").size() == 1);
    JSONObject commands = cloud.schedules("D7").get(0).getJSONObject("commands");
    assertEquals("heater (3) at 20", "3 20", commands.opt("D0310A") + " " + commands.opt("D0310E"));
    assertEquals(screen.getString(R.string.Philips_ModeAuto), listedName(screen));

    screen = newSchedule("Bedroom");
    JobRun.touch(screen, R.id.schedule_operation_id);
    Dialog sheet = JobRun.dialog(R.id.operation_pick_sheet_flipper);
    JobRun.tapRow(sheet.findViewById(R.id.operation_pick_sheet_modes), screen.getString(R.string.PA_Manual));
    next(sheet, 1);
    JobRun.tapRow(sheet.findViewById(R.id.operation_pick_sheet_speed_list), "3");
    next(sheet, 1);
    JobRun.touch(screen, R.id.schedule_done_btn);
    JobRun.until("Bedroom's schedule in the cloud", () -> cloud.schedules("D2").size() == 1);
    assertEquals("3", cloud.schedules("D2").get(0).getJSONObject("commands").opt("D03-13"));
    assertEquals("3", listedName(screen));
  }

  /** The name of the first row in the schedule list (in list view). */
  private static String listedName(PhilipsScheduleActivity screen) throws Exception {
    JobRun.touch(screen, R.id.schedule_list_btn);
    JobRun.until("the listed schedule", () -> scheduleList(screen).getChildCount() > 0);
    return text(scheduleList(screen).getChildAt(0), R.id.schedule_item_command_name);
  }

  /**
   * On a phone, a heater (Office) at a manual speed shows its mode and speed rows only; its
   * schedule for 10:15 at the weekend is made, then switched off.
   */
  @Test
  public void aHeatersWeekendScheduleIsMadeAndSwitchedOff() throws Exception {
    PhilipsScheduleActivity screen = newSchedule("Office");
    MxchipCloudStandIn cloud = MxchipCloudStandIn.start();
    JobRun.touch(screen, R.id.schedule_operation_id);
    Dialog sheet = JobRun.dialog(R.id.operation_pick_sheet_flipper);
    assertTrue("the sheet shows its mode page", sheet.findViewById(R.id.operation_pick_sheet_modes).isShown());
    JobRun.tapRow(sheet.findViewById(R.id.operation_pick_sheet_modes), screen.getString(R.string.PA_Manual));
    next(sheet, 2); // manual, its speed
    assertEquals(List.of("philips_control_auto_btn_id", "philips_control_fanspeed_btn_id"), touchControls(screen));

    JobRun.touch(screen, R.id.schedule_time_id);
    Dialog time = JobRun.dialog(R.id.time_pick_sheet_hour);
    ((PickerView) time.findViewById(R.id.time_pick_sheet_hour)).setSelectedItemPosition(9);
    ((PickerView) time.findViewById(R.id.time_pick_sheet_minute)).setSelectedItemPosition(3);
    time.findViewById(R.id.time_pick_sheet_apply).performClick();
    JobRun.idle();
    // Sunday off, the weekdays off, then the weekend on: Saturday and Sunday.
    JobRun.touch(screen, R.id.schedule_sunday_btn);
    JobRun.touch(screen, R.id.schedule_weekdays_btn);
    JobRun.touch(screen, R.id.schedule_weekends_btn);
    JobRun.touch(screen, R.id.schedule_done_btn);
    JobRun.until("the schedule in the cloud", () -> cloud.schedules("D6").size() == 1);
    JSONObject saved = cloud.schedules("D6").get(0);
    assertEquals("10:15 0,6 1", saved.getInt("hour") + ":" + saved.getInt("minute") + " "
        + saved.getString("day_of_week") + " " + saved.getInt("enabled"));

    JobRun.touch(screen, R.id.schedule_list_btn);
    JobRun.until("the listed schedule", () -> scheduleList(screen).getChildCount() > 0);
    touch(scheduleList(screen), scheduleList(screen).getChildAt(0));
    JobRun.advance(100); // the editor fills in the stored schedule 100 ms after it opens
    JobRun.touch(screen, R.id.schedule_switch_id);
    JobRun.touch(screen, R.id.schedule_done_btn);
    JobRun.until("switched off in the cloud", () -> cloud.schedules("D6").get(0).optInt("enabled", 1) == 0);
  }

  @Test
  public void notificationSwitchesAreKeptByTheCloud() throws Exception {
    AirSettingsActivity settings = settings(control("Living room"));
    JobRun.tap(settings, R.id.philipsSetting_notification_id);
    AirNotificationActivity screen = JobRun.next(AirNotificationActivity.class);
    MxchipCloudStandIn cloud = MxchipCloudStandIn.start();
    CompoundButton reading = screen.findViewById(R.id.air_notification_reading_switch_id);
    CompoundButton water = screen.findViewById(R.id.air_notification_water_switch_id);
    JobRun.until("the cloud's switches", () -> reading.isChecked() && water.isChecked());

    JobRun.tap(screen, R.id.air_notification_reading_switch_id);
    JobRun.until("air quality off in the cloud", () ->
        !cloud.push("D1").optJSONObject("groups").optBoolean("air_quality"));
    JobRun.tap(screen, R.id.air_notification_water_switch_id);
    JobRun.until("water refill off in the cloud", () ->
        !cloud.push("D1").optJSONObject("groups").optBoolean("water_refill"));
    assertTrue(cloud.push("D1").optJSONObject("groups").optBoolean("device_error"));

    // Opened again, the screen shows what the cloud keeps.
    screen.finish();
    JobRun.tap(settings, R.id.philipsSetting_notification_id);
    AirNotificationActivity again = JobRun.next(AirNotificationActivity.class);
    CompoundButton error = again.findViewById(R.id.air_notification_error_switch_id);
    JobRun.until("the kept switches", () -> error.isChecked()
        && !((CompoundButton) again.findViewById(R.id.air_notification_reading_switch_id)).isChecked());
    assertFalse(((CompoundButton) again.findViewById(R.id.air_notification_water_switch_id)).isChecked());
  }

  @Test
  public void autoPlusHistoryShowsTheCloudsReport() throws Exception {
    AIHistoryActivity history = autoPlusHistory(control("Living room"));
    TextView report = history.findViewById(R.id.ai_history_report_msg);
    JobRun.until("the monthly report", () -> report.getText().toString().contains("5.0"));
    JSONObject ai = MxchipCloudStandIn.start().ai("D1");
    assertTrue(report.getText().toString().contains(ai.getInt("ai_hours") / 60 + ".0"));
    assertTrue(report.getText().toString().contains("2"));
    assertEquals("1.2  kWh", ((TextView) history.findViewById(R.id.ai_history_report_kwh)).getText().toString());
    JobRun.until("the AI actions", () -> ((AIHistoryBar) history.findViewById(R.id.ai_history_bar)).historyList != null);
    assertEquals(2, ((AIHistoryBar) history.findViewById(R.id.ai_history_bar)).historyList.size());
    // The newest action's card, the eco step: its action and the temperature that it was taken at.
    ViewGroup pages = history.findViewById(R.id.ai_history_pager);
    View[] eco = new View[1];
    JobRun.until("the eco card", () -> {
      for (int i = 0; i < pages.getChildCount(); i++) {
        if (JobRun.shows(pages.getChildAt(i), history.getString(R.string.Philips_AIEcoTitle))) eco[0] = pages.getChildAt(i);
      }
      return eco[0] != null;
    });
    assertEquals("T. 21°C", text(eco[0], R.id.ai_creative_layer_current));
    // The report shows as one part (its title, kWh, message and "more"), none of them an id's text.
    assertNull(JobRun.idText(history.getWindow().getDecorView()));
  }

  @Test
  public void autoPlusEcoTurnsOffAndOnThroughTheCloud() throws Exception {
    AirSettingsActivity settings = settings(control("Bedroom"));
    Purifier device = Purifier.find("D2");
    JobRun.tap(settings, R.id.philipsSetting_autoplus_id);
    AutoPlusActivity screen = JobRun.next(AutoPlusActivity.class);
    CompoundButton eco = screen.findViewById(R.id.autoplus_eco_switch_id);
    assertTrue(eco.isChecked());

    eco.performClick();
    JobRun.until("eco off in the cloud", () -> !MxchipCloudStandIn.start().ai("D2").optBoolean("eco"));
    JobRun.until("the device's eco off", () -> Integer.valueOf(0).equals(device.get("D03450")));
    // Opened again from the app's settings, whose Auto+ list has both purifiers: the switch shows what the device now reports.
    screen.finish();
    JobRun.until("the reports back", () -> {
      JobRun.advance(500);
      return !unnamed.ApplianceManager.peekInstance().getApplianceById("D2").isFeatureEnabled()
          && unnamed.ApplianceManager.peekInstance().getApplianceById("D1").isWifiWithCloud();
    });
    AboutDeveloperJobTest.settingsRow(JobRun.reopen(), R.string.Philips_ModeAutoPlusShort);
    RecyclerView autoPlus = JobRun.next(DeviceListActivity.class).findViewById(R.id.device_settings_list_id);
    assertEquals(2, autoPlus.getChildCount());
    assertTrue(JobRun.shows(autoPlus, "Living room"));
    NotificationsJobTest.tapItem(autoPlus, "Bedroom");
    AutoPlusActivity again = JobRun.next(AutoPlusActivity.class);
    CompoundButton ecoAgain = again.findViewById(R.id.autoplus_eco_switch_id);
    assertFalse(ecoAgain.isChecked());
    ecoAgain.performClick();
    JobRun.until("eco on in the cloud", () -> MxchipCloudStandIn.start().ai("D2").optBoolean("eco"));
    JobRun.until("the device's eco on", () -> Integer.valueOf(1).equals(device.get("D03450")));
  }

  @Test
  public void autoPlusTurnsOffAndOnThroughTheCloud() throws Exception {
    MainActivity home = home();
    JobRun.until("both purifiers on the cloud", () -> {
      JobRun.advance(500);
      return unnamed.ApplianceManager.peekInstance().getApplianceById("D1").isWifiWithCloud()
          && unnamed.ApplianceManager.peekInstance().getApplianceById("D2").isWifiWithCloud();
    });
    // Settings, Auto+, the purifier: its switch off, then on again, each kept by the cloud.
    for (String[] purifier : new String[][] {{"Living room", "D1"}, {"Bedroom", "D2"}}) {
      AboutDeveloperJobTest.settingsRow(home, R.string.Philips_ModeAutoPlusShort);
      NotificationsJobTest.tapItem(JobRun.next(DeviceListActivity.class).findViewById(R.id.device_settings_list_id), purifier[0]);
      AutoPlusActivity screen = JobRun.next(AutoPlusActivity.class);
      CompoundButton auto = screen.findViewById(R.id.autoplus_switch_id);
      for (boolean on : new boolean[] {false, true}) {
        auto.performClick();
        JobRun.until(purifier[0] + "'s Auto+ " + on + " in the cloud", () ->
            MxchipCloudStandIn.start().ai(purifier[1]).optBoolean("enable") == on && auto.isChecked() == on
            // an added purifier's eco follows its Auto+ after the cloud's answer
            && MxchipCloudStandIn.start().ai(purifier[1]).optBoolean("eco") == on
            // and the purifier reports its new state to the app before the next step
            && unnamed.ApplianceManager.peekInstance().getApplianceById(purifier[1]).isFeatureEnabled() == on);
      }
      screen.finish();
    }
  }

  @Test
  public void deviceInfoShowsEachPurifiersFirmware() throws Exception {
    for (String id : new String[] {"D1", "D2"}) {
      Purifier device = Purifier.find(id);
      // Its settings from the control screen's settings row.
      JobRun.touch(control(device.name), R.id.purifier_control_settings);
      JobRun.tap(JobRun.next(AirSettingsActivity.class), R.id.philipsSetting_info_id);
      PhilipsDeviceInfoActivity info = JobRun.next(PhilipsDeviceInfoActivity.class);
      assertEquals(device.swVersion, text(info.getWindow().getDecorView(), R.id.philips_pair_wifi_version));
      // The firmware part holds the versions and has no text of its own.
      assertTrue(info.findViewById(R.id.philips_pair_firmware_layout).isShown());
      assertNull(JobRun.idText(info.findViewById(R.id.philips_pair_firmware_layout)));
    }
  }

  @Test
  public void theShareLinkCarriesTheCloudsShare() throws Exception {
    AirSettingsActivity settings = settings(control("Living room"));
    MxchipCloudStandIn cloud = MxchipCloudStandIn.start();

    // Cancel first: nothing is shared.
    JobRun.tap(settings, R.id.philipsSetting_share_id);
    JobRun.dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    JobRun.idle();
    assertTrue(cloud.shares("D1").isEmpty());

    JobRun.tap(settings, R.id.philipsSetting_share_id);
    JobRun.dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.until("the share sheet", () -> shadowOf(settings).peekNextStartedActivity() != null);
    Intent chooser = shadowOf(settings).getNextStartedActivity();
    assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
    String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    assertEquals(1, cloud.shares("D1").size());
    String shareId = cloud.shares("D1").get(0).getString("invitation_id");
    assertTrue(text, text.endsWith("/share/" + shareId));
    assertEquals("D1", cloud.share(shareId).getString("device_id"));
  }
}
