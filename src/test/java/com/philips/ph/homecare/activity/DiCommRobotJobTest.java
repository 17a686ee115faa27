/*
 * Runs one end-to-end pass of the app against the robot from DiCommStandIn.start(). The robot is
 * added from home's found-device sheet and opened from its home card. It is then commanded,
 * scheduled, renamed, reopened and removed, and each effect is checked both in the robot's
 * reported state and on the screens. The static helpers wrap the gestures the single test repeats,
 * while JobRun supplies the waits, the clock and the handoff from one screen to the next. The
 * order matters: home must be paused and resumed around the naming step before the robot's card
 * appears, and every later screen is taken with JobRun.next from the one that opened it.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.DeviceBean;
import com.philips.ph.homecare.fragment.sheet.DeviceConnectLayerFragment;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import standin.backend.BackendStandIn;
import standin.dicomm.DiCommStandIn;
import unnamed.HomeCareDatabase;

/**
 * A robot vacuum on this machine's network (the DiComm stand-in), from the launcher: added from
 * home's found-device sheet, controlled, scheduled, renamed and removed on its own screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DiCommRobotJobTest {

  /** Adds the stand-in device with this id from home's found-device sheets; others are cancelled. */
  static void addFromSheet(MainActivity home, String cppId) throws InterruptedException {
    // The flag sits in an array so the lambda can set it. It is returned on the same pass that
    // clicked Add, so the wait ends there, and |= keeps it true on that pass.
    boolean[] added = {false};
    JobRun.until("the sheet offering " + cppId, () -> {
      DeviceConnectLayerFragment sheet = (DeviceConnectLayerFragment)
          JobRun.homeFragment(home).getChildFragmentManager().findFragmentByTag("device_connect");
      // A missing sheet, or one whose dialog is not up yet, leaves the pass doing nothing, and
      // JobRun.until tries again.
      if (sheet != null && sheet.getDialog() != null) {
        boolean ours = cppId.equals(sheet.getPairingDevice().getAppliance().getDeviceId());
        // Other devices' sheets are cancelled so the next sheet can come up; only the sheet for
        // this id is accepted.
        sheet.getDialog().findViewById(ours ? R.id.device_connect_layer_add : R.id.device_connect_layer_cancel).performClick();
        added[0] |= ours;
      }
      return added[0];
    });
  }

  /**
   * Adding opens the naming step over home; the user goes back from it and home comes to the front
   * again (it starts the added device's updates as it resumes).
   */
  static void backHomeFromNaming(MainActivity home) {
    // Home is paused by hand before the naming screen is taken, and resumed with the "back" reason
    // only after that screen has finished.
    ReflectionHelpers.callInstanceMethod(Activity.class, home, "performPause");
    PhilipsPairingActivity naming = JobRun.next(PhilipsPairingActivity.class);
    naming.onBackPressed();
    JobRun.idle();
    // If Back did not finish the naming screen, resuming home would not match what the app sees.
    assertTrue(naming.isFinishing());
    ReflectionHelpers.callInstanceMethod(Activity.class, home, "performResume",
        ClassParameter.from(boolean.class, false), ClassParameter.from(String.class, "back"));
    JobRun.idle();
  }

  static DeviceBean stored(Activity context, String cppId) {
    // Returns null once the device has been removed, which the end of the test relies on.
    return HomeCareDatabase.getInstance(context).getDevice(cppId);
  }

  static String text(Activity activity, int id) {
    // String.valueOf gives the text as a String even when it is a CharSequence with spans; the
    // equality checks compare against plain strings.
    return String.valueOf(((TextView) activity.findViewById(id)).getText());
  }

  /** Answers the last alert shown (home, running underneath, may show its found-device sheets later). */
  static void answer(int button) {
    // Looks up the androidx AlertDialog, as opposed to the platform AlertDialog that
    // pickContextItem reads for context menus.
    JobRun.dialog(androidx.appcompat.app.AlertDialog.class).getButton(button).performClick();
    JobRun.idle();
  }

  /** Picks the item at this position of the context menu that the last tap opened. */
  static void pickContextItem(int position) {
    // The position is passed as the item id too, and no row view is given.
    JobRun.dialog(AlertDialog.class).getListView().performItemClick(null, position, position);
    JobRun.idle();
  }

  static void touch(Activity activity, int action, float x, float y) {
    // Each event is recycled once dispatched, and JobRun.idle runs the handlers it queued before
    // the next event is built.
    MotionEvent event = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
    activity.getWindow().getDecorView().dispatchTouchEvent(event);
    event.recycle();
    JobRun.idle();
  }

  /** Swipes a schedule row to the left, then taps its Delete. */
  static void swipeAndDelete(Activity activity, View row) {
    // The row is scrolled fully on screen first, so its global visible rect covers the whole row.
    row.requestRectangleOnScreen(new Rect(0, 0, row.getWidth(), row.getHeight()), true);
    JobRun.idle();
    Rect bounds = new Rect();
    row.getGlobalVisibleRect(bounds);
    // The finger goes down 5 px inside the right edge and moves left in ten equal steps. For a 300
    // px row at x 0, it goes down at 295, moves to 265, 235 and so on down to -5, and lifts at 5.
    touch(activity, MotionEvent.ACTION_DOWN, bounds.right - 5, bounds.centerY());
    for (int step = 1; step <= 10; step++) {
      touch(activity, MotionEvent.ACTION_MOVE, bounds.right - 5 - step * bounds.width() / 10f, bounds.centerY());
    }
    touch(activity, MotionEvent.ACTION_UP, bounds.left + 5, bounds.centerY());
    Rect delete = new Rect();
    // Delete's position is read after the swipe, and it is tapped at its centre as a down/up pair
    // through the decor view.
    row.findViewById(R.id.schedule_item_delete).getGlobalVisibleRect(delete);
    touch(activity, MotionEvent.ACTION_DOWN, delete.centerX(), delete.centerY());
    touch(activity, MotionEvent.ACTION_UP, delete.centerX(), delete.centerY());
  }

  static View row(RecyclerView list, String name) {
    // Only rows currently attached to the RecyclerView are searched, so a row scrolled out of
    // view, or no exact name match, gives null.
    for (int i = 0; i < list.getChildCount(); i++) {
      if (name.contentEquals(((TextView) list.getChildAt(i).findViewById(R.id.schedule_item_name)).getText())) {
        return list.getChildAt(i);
      }
    }
    return null;
  }

  static boolean schedule(DiCommStandIn.Device robot, String name, Predicate<JsonObject> test) {
    // True when any schedule on the robot has exactly this name and passes the test; s -> true
    // checks presence only.
    return robot.schedules().values().stream().anyMatch(s -> name.equals(s.get("name").getAsString()) && test.test(s));
  }

  /**
   * Waits until this holds while the robot screen polls (RvcAppliance.ReloadHandler, every 10 s): each
   * time it does not, the clock moves on by that period, so the next poll runs and redraws the screen.
   * A poll's answer that left the robot before a command may land after the command's own answer and
   * redraw the old state; the next poll shows the new one.
   */
  static void untilPolled(String what, BooleanSupplier done) throws InterruptedException {
    JobRun.until(what, () -> {
      if (done.getAsBoolean()) return true;
      // The check runs before the clock moves, so a condition already true costs no extra poll.
      JobRun.advance(10_000);
      return false;
    });
  }

  static void addSchedule(RvcControlActivity control, DiCommStandIn.Device robot, String name, int day, int fanSwitch)
      throws InterruptedException {
    JobRun.tap(control, R.id.philips_detail_schedule_add);
    RvcScheduleActivity form = JobRun.next(RvcScheduleActivity.class);
    JobRun.advance(100);
    // Without a name, Done stays disabled.
    assertFalse(shadowOf(form).getOptionsMenu().findItem(R.id.menu_done_id).isEnabled());
    JobRun.tap(form, day);
    // Zero leaves the fan at the form's default. The test later expects "NM" for Morning, added
    // with 0, and "TB" for Weekend, added with the turbo switch.
    if (fanSwitch != 0) JobRun.tap(form, fanSwitch);
    JobRun.type(form, R.id.vacuum_schedule_name, name);
    assertTrue(shadowOf(form).getOptionsMenu().findItem(R.id.menu_done_id).isEnabled());
    shadowOf(form).clickMenuItem(R.id.menu_done_id);
    // Waits for both the robot holding the schedule and the form finishing, so the next
    // addSchedule starts from the control screen.
    JobRun.until("schedule " + name + " on the robot", () -> schedule(robot, name, s -> true) && form.isFinishing());
  }

  @Test
  public void robotAddedFromHomeIsDrivenScheduledRenamedAndRemoved() throws Exception {
    // The Auto+ notice sheet that home opens underneath turns an image endlessly, 30 s a turn;
    // Robolectric would play a turn at once on its clock, past the beep's 5 s reset.
    ShadowView.setUseRealViewAnimations(true);
    MainActivity home = JobRun.home();
    // The name comes from the robot's own reported state, so the card lookups below use exactly
    // what home shows.
    DiCommStandIn.Device robot = DiCommStandIn.start().robot;
    String name = robot.state("0/device").get("name").getAsString();
    addFromSheet(home, robot.cppId);
    backHomeFromNaming(home);
    JobRun.until("the robot's card", () -> JobRun.card(home, name) != null);
    JobRun.card(home, name).performClick();
    RvcControlActivity control = JobRun.next(RvcControlActivity.class);

    // Its state and battery, as the robot reports them.
    JobRun.until("docked", () -> control.getString(R.string.Vacuum_OperationMode_Docked).equals(text(control, R.id.philips_detail_status)));
    ImageView battery = control.findViewById(R.id.philips_detail_battery);
    // The charging drawable is expected while the status reads docked.
    assertEquals(io.bravotia.philips.murata.R.drawable.battery_charging, shadowOf(battery.getDrawable()).getCreatedFromResId());
    // The maintenance part, which the screen shows and hides as the robot connects, holds the reminder and the
    // filter; the screen's content holds its parts.
    View maintenance = control.findViewById(R.id.philips_detail_maintenance_layout);
    assertNotNull(maintenance.findViewById(R.id.philips_vacuum_maintenance_text));
    assertNotNull(maintenance.findViewById(R.id.philips_vacuum_filter_text));
    assertNotNull(control.findViewById(R.id.philips_detail_content_layout_id).findViewById(R.id.philips_detail_maintenance_layout));

    // Start, pause, dock and find.
    JobRun.tap(control, R.id.philips_control_clean_btn_id);
    // The same clean button is tapped twice: first the status must become cleaning, then paused.
    untilPolled("cleaning", () -> control.getString(R.string.Vacuum_OperationMode_Cleaning).equals(text(control, R.id.philips_detail_status)));
    assertEquals("Cleaning", robot.state("1/robot").get("OpMode").getAsString());
    JobRun.tap(control, R.id.philips_control_clean_btn_id);
    untilPolled("paused", () -> control.getString(R.string.Vacuum_OperationMode_ClnPaused).equals(text(control, R.id.philips_detail_status)));
    JobRun.tap(control, R.id.philips_control_charge_btn_id);
    untilPolled("back to the dock", () -> control.getString(R.string.Vacuum_OperationMode_DockSearch).equals(text(control, R.id.philips_detail_status)));
    // The charge button stays disabled while the status reads the dock search.
    assertFalse(control.findViewById(R.id.philips_control_charge_btn_id).isEnabled());
    JobRun.tap(control, R.id.philips_control_beep_btn_id);
    JobRun.until("beeping", () -> robot.state("1/robot").get("Beep").getAsInt() == 1);
    // Moves the clock by 5 s, past the beep's reset; the poll wait then needs both the robot's
    // Beep back at 0 and the button enabled again.
    JobRun.advance(5000);
    untilPolled("beep over", () -> robot.state("1/robot").get("Beep").getAsInt() == 0 && control.findViewById(R.id.philips_control_beep_btn_id).isEnabled());

    // Area (a context menu), pattern (its own screen) and fan (turbo).
    JobRun.tap(control, R.id.philips_detail_clean_area);
    // The item at position 2 of the area menu is checked to set TimedCln to "60" on the robot and
    // the matching text on the row.
    pickContextItem(2);
    untilPolled("area 40-60", () -> "60".equals(robot.state("1/robot").get("TimedCln").getAsString())
        && control.getString(R.string.Vacuum_TimedClean_60).equals(((io.bravotia.widget.FITextView) control.findViewById(R.id.philips_detail_clean_area)).rightText));
    JobRun.tap(control, R.id.philips_detail_clean_pattern);
    RvcCleanModeActivity pattern = JobRun.next(RvcCleanModeActivity.class);
    JobRun.tap(pattern, R.id.clean_mode_zz);
    shadowOf(pattern).clickMenuItem(R.id.menu_done_id);
    // The pattern screen's result is handed back to the control screen, which only then sends the
    // new ClnMode.
    JobRun.returnResult(pattern, control);
    JobRun.until("zigzag", () -> "ZZ".equals(robot.state("1/robot").get("ClnMode").getAsString()));
    JobRun.tap(control, R.id.philips_detail_clean_turbo);
    JobRun.until("turbo", () -> "TB".equals(robot.state("1/robot").get("Fan").getAsString()));

    // The joystick drives the robot through its local port.
    JobRun.tap(control, R.id.philips_control_manual_btn_id);
    RvcManualControl manual = JobRun.next(RvcManualControl.class);
    View joystick = manual.findViewById(R.id.vacuum_manual_joystick);
    // A touch near the top centre (y 10) and its release must each send one local command: the
    // first "FW", then "OF" on release.
    joystick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, joystick.getWidth() / 2f, 10, 0));
    JobRun.until("forward", () -> robot.localCommands.size() == 1);
    joystick.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, joystick.getWidth() / 2f, 10, 0));
    JobRun.until("forward, then stop", () -> robot.localCommands.size() == 2);
    assertEquals("FW", robot.localCommands.get(0).get("ManStraight").getAsString());
    assertEquals("OF", robot.localCommands.get(1).get("ManStraight").getAsString());
    // Down and to the right reverses to the right.
    float side = joystick.getWidth() / 4f;
    joystick.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, joystick.getWidth() / 2f + side, joystick.getHeight() / 2f + side, 0));
    JobRun.until("backward right", () -> robot.localCommands.size() == 3);
    joystick.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, joystick.getWidth() / 2f + side, joystick.getHeight() / 2f + side, 0));
    JobRun.until("backward right, then stop", () -> robot.localCommands.size() == 4);
    assertEquals("BW", robot.localCommands.get(2).get("ManStraight").getAsString());
    assertEquals("RT", robot.localCommands.get(2).get("ManTurn").getAsString());
    JobRun.tap(manual, R.id.vacuum_manual_close_btn);

    // Maintenance: reset the cleaning reminder; the next poll shows it.
    JobRun.tap(control, R.id.philips_vacuum_maintenance_reset);
    answer(DialogInterface.BUTTON_POSITIVE);
    // The reset is first checked on the robot, then a poll must redraw the maintenance text.
    JobRun.until("reminder reset", () -> robot.state("1/maintenance").get("ClnRVC").getAsInt() == 0);
    untilPolled("shown reset", () -> control.getString(R.string.Vacuum_MaintenanceNoClean).equals(text(control, R.id.philips_vacuum_maintenance_text)));
    // Buy on the maintenance and on the filter part opens the shop's page of the robot's kit and filter.
    String shop = BackendStandIn.start().url + "/shop/";
    JobRun.touch(control, R.id.philips_vacuum_maintenance_buy);
    assertEquals(shop + "FK-Polaris", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
    JobRun.touch(control, R.id.philips_vacuum_filter_buy);
    assertEquals(shop + "FW-Polaris", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

    // Schedules: add two (Done waits for a name), edit one, delete one, switch the other off.
    addSchedule(control, robot, "Morning", R.id.schedule_monday_btn, 0);
    addSchedule(control, robot, "Weekend", R.id.schedule_saturday_btn, R.id.vacuum_schedule_turbo);
    // Both schedules are checked on the robot itself: their days value and the Fan in their
    // command.
    assertTrue(schedule(robot, "Morning", s -> "1".equals(s.get("days").getAsString()) && "NM".equals(s.getAsJsonObject("command").get("Fan").getAsString())));
    assertTrue(schedule(robot, "Weekend", s -> "6".equals(s.get("days").getAsString()) && "TB".equals(s.getAsJsonObject("command").get("Fan").getAsString())));
    RecyclerView list = control.findViewById(R.id.philips_detail_schedules);
    // Only a poll brings new schedules into the list, so the wait moves the clock until both rows
    // are attached.
    untilPolled("both listed", () -> row(list, "Morning") != null && row(list, "Weekend") != null);
    row(list, "Morning").performClick();
    RvcScheduleActivity edit = JobRun.next(RvcScheduleActivity.class);
    // The form's name field must first show the stored name; only then is the new name typed over
    // it.
    JobRun.until("its details", () -> "Morning".equals(text(edit, R.id.vacuum_schedule_name)));
    JobRun.type(edit, R.id.vacuum_schedule_name, "Morning clean");
    shadowOf(edit).clickMenuItem(R.id.menu_done_id);
    JobRun.until("renamed schedule listed", () -> row(list, "Morning clean") != null);
    assertTrue(schedule(robot, "Morning clean", s -> s.get("enabled").getAsBoolean()));
    swipeAndDelete(control, row(list, "Weekend"));
    // Deletion must reach both the robot, with one schedule left, and the list, with no Weekend
    // row.
    JobRun.until("one left", () -> robot.schedules().size() == 1 && row(list, "Weekend") == null);
    // The enable switch of the remaining row must turn its enabled flag off on the robot.
    row(list, "Morning clean").findViewById(R.id.schedule_item_enable).performClick();
    JobRun.until("switched off", () -> schedule(robot, "Morning clean", s -> !s.get("enabled").getAsBoolean()));

    // Settings: a blank name is ignored; a new one reaches the robot, the title, the row and the card.
    shadowOf(control).clickMenuItem(R.id.menu_setting_id);
    RvcSettingActivity settings = JobRun.next(RvcSettingActivity.class);
    assertEquals(name, text(settings, R.id.vacuum_setting_name_id));
    // A whitespace-only name is rejected: Done leaves the settings screen open.
    JobRun.type(settings, R.id.vacuum_setting_name_id, "  ");
    shadowOf(settings).clickMenuItem(R.id.menu_done_id);
    assertFalse(settings.isFinishing());
    JobRun.type(settings, R.id.vacuum_setting_name_id, "Kitchen robot");
    shadowOf(settings).clickMenuItem(R.id.menu_done_id);
    assertTrue(settings.isFinishing());
    JobRun.until("renamed", () -> "Kitchen robot".equals(String.valueOf(control.getTitle())));
    assertEquals("Kitchen robot", robot.state("0/device").get("name").getAsString());
    // The rename must also reach the stored device's displayName, besides the title, the robot and
    // home's card.
    assertEquals("Kitchen robot", stored(control, robot.cppId).displayName);
    JobRun.until("the card renamed", () -> JobRun.card(home, "Kitchen robot") != null);

    // Left by Back and ended as the system does, the card opens the screen again, with the robot's state.
    String status = text(control, R.id.philips_detail_status);
    JobRun.back(control);
    JobRun.card(home, "Kitchen robot").performClick();
    RvcControlActivity again = JobRun.next(RvcControlActivity.class);
    JobRun.until("its state again", () -> status.equals(text(again, R.id.philips_detail_status)));

    // Remove: the control screen closes and home forgets the robot.
    shadowOf(again).clickMenuItem(R.id.menu_setting_id);
    RvcSettingActivity remove = JobRun.next(RvcSettingActivity.class);
    JobRun.tap(remove, R.id.vacuum_setting_remove_id);
    answer(DialogInterface.BUTTON_POSITIVE);
    // The removal's result is handed back to the reopened control screen, which is then ended.
    // After that, home must drop the card and the database the device.
    JobRun.returnResult(remove, again);
    JobRun.end(again);
    JobRun.until("the card gone", () -> JobRun.card(home, "Kitchen robot") == null);
    assertNull(stored(home, robot.cppId));
  }
}
