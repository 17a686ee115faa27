package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.widget.PickerView;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.pda.PdaDevice;
import standin.pda.PdaStandIn;

/** A DA IoT ("PDA") purifier's schedules from the launcher: the list and the cloud agree after each change. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PdaScheduleJobTest {

  /** The times the list shows, in order. */
  private static List<String> times(PhilipsScheduleActivity screen) {
    // The screen shows three rows at a time; laid out tall, the list holds them all.
    RecyclerView list = screen.findViewById(R.id.schedule_list_recycler_id);
    // Measured at its own width and 20000 pixels tall, then laid out from its current top, the
    // list binds and counts rows that would be off screen.
    list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getTop() + 20000);
    List<String> times = new ArrayList<>();
    for (View row : PdaJobs.rows(screen)) times.add(PmcCloudJobTest.text(row, R.id.schedule_item_command_time));
    return times;
  }

  private static Map<String, Object> configuration(Map<String, Object> schedule) {
    @SuppressWarnings("unchecked") Map<String, Object> configuration = (Map<String, Object>) schedule.get("configuration");
    return configuration;
  }

  @Test
  public void schedulesAreAddedEditedSwitchedOffAndDeleted() throws Exception {
    PdaStandIn cloud = PdaStandIn.start();
    PdaDevice study = cloud.device("pda-1");
    MainActivity home = PdaJobs.signedInHome();
    PdaJobs.card(home, "Study", home.getString(R.string.pm25)).performClick();
    AirControlActivity control = JobRun.next(AirControlActivity.class);
    JobRun.tap(control, R.id.purifier_control_settings);
    AirSettingsActivity settings = JobRun.next(AirSettingsActivity.class);
    JobRun.tap(settings, R.id.philipsSetting_schedule_id);
    PhilipsScheduleActivity screen = JobRun.next(PhilipsScheduleActivity.class);

    // On at 09:00 on weekdays in Sleep with the ambient light; then on at 07:00 every day.
    shadowOf(screen).clickMenuItem(R.id.menu_add_id);
    JobRun.idle();
    // Touching Saturday and Sunday turns those days off, leaving the weekdays that the comment
    // above names.
    JobRun.touch(screen, R.id.schedule_saturday_btn);
    JobRun.touch(screen, R.id.schedule_sunday_btn);
    JobRun.touch(screen, R.id.schedule_operation_id);
    // The operation sheet flips from the mode page to the light page. Continue is reached and
    // clicked once per page, and the second click applies and closes the sheet.
    Dialog sheet = JobRun.dialog(R.id.operation_pick_sheet_flipper);
    View next = sheet.findViewById(R.id.operation_pick_sheet_continue);
    JobRun.tapRow(sheet.findViewById(R.id.operation_pick_sheet_modes), screen.getString(R.string.Philips_ModeSleepShort));
    JobRun.reach(next);
    next.performClick();
    JobRun.idle();
    JobRun.tapRow(sheet.findViewById(R.id.operation_pick_sheet_lights), screen.getString(R.string.Philips_LightModeAmbient));
    JobRun.reach(next);
    next.performClick();
    JobRun.idle();
    assertFalse("Apply closes the sheet", sheet.isShowing());
    JobRun.touch(screen, R.id.schedule_done_btn);
    JobRun.until("the first schedule in the cloud", () -> study.schedules.size() == 1);
    // Sleep's key is withheld in PurifierWorkMode, so it is kept as "last used"; the light mode is sent.
    Map<?, ?> command = (Map<?, ?>) study.schedules.values().iterator().next().get("taskCommand");
    // Both values go into one string, so a failure shows the whole command at once.
    assertEquals("on (1), Ambient (2)", "on (" + command.get("D03102") + "), Ambient (" + command.get("D03135") + ")");
    shadowOf(screen).clickMenuItem(R.id.menu_add_id);
    JobRun.idle();
    JobRun.touch(screen, R.id.schedule_time_id);
    Dialog time = JobRun.dialog(R.id.time_pick_sheet_hour);
    ((PickerView) time.findViewById(R.id.time_pick_sheet_hour)).setSelectedItemPosition(6);
    time.findViewById(R.id.time_pick_sheet_apply).performClick();
    JobRun.idle();
    JobRun.touch(screen, R.id.schedule_done_btn);
    JobRun.until("the second schedule in the cloud", () -> study.schedules.size() == 2);
    JobRun.tap(screen, R.id.schedule_list_btn);
    // Beside the cloud's schedules, the list suggests the three a purifier of this kind lacks.
    JobRun.until("both listed", () -> { JobRun.advance(300); return times(screen).containsAll(List.of("07:00 AM", "09:00 AM")); });
    // The five times are the two saved schedules, 07:00 and 09:00, and the three suggestions,
    // 07:30, 09:45 PM and 10:00 PM, in time-of-day order.
    assertEquals(List.of("07:00 AM", "07:30 AM", "09:00 AM", "09:45 PM", "10:00 PM"), times(screen));

    // The 09:00 schedule turns the purifier off instead.
    String nine = new ArrayList<>(study.schedules.keySet()).get(0);
    String seven = new ArrayList<>(study.schedules.keySet()).get(1);
    // The 09:00 schedule's string form and its row's command label are kept, so the waits below
    // can detect a change without knowing the new values.
    String before = study.schedules.get(nine).toString();
    String powerOn = PmcCloudJobTest.text(PdaJobs.row(screen, "09:00 AM"), R.id.schedule_item_command_name);
    PdaJobs.tapRow(screen, "09:00 AM");
    JobRun.touch(screen, R.id.schedule_power_id);
    Dialog power = JobRun.dialog(R.id.philips_control_sheet_picker);
    ((PickerView) power.findViewById(R.id.philips_control_sheet_picker)).setSelectedItemPosition(1);
    power.findViewById(R.id.dialog_control_sheet_apply).performClick();
    JobRun.touch(screen, R.id.schedule_done_btn);
    JobRun.until("the change in the cloud", () -> !before.equals(String.valueOf(study.schedules.get(nine))));
    // The list must show five rows again and a different command name on the 09:00 row. The size
    // check keeps a half-refreshed list from passing.
    JobRun.until("the changed row", () -> { JobRun.advance(300); return times(screen).size() == 5
        && !powerOn.equals(PmcCloudJobTest.text(PdaJobs.row(screen, "09:00 AM"), R.id.schedule_item_command_name)); });

    // The 07:00 schedule switched off.
    PdaJobs.tapRow(screen, "07:00 AM");
    JobRun.touch(screen, R.id.schedule_switch_id);
    JobRun.touch(screen, R.id.schedule_done_btn);
    JobRun.until("switched off in the cloud", () -> Boolean.FALSE.equals(configuration(study.schedules.get(seven)).get("enabled")));
    // Switching 07:00 off must leave the 09:00 schedule enabled.
    assertEquals(true, configuration(study.schedules.get(nine)).get("enabled"));
    JobRun.until("listed again", () -> { JobRun.advance(300); return times(screen).size() == 5; });

    // The 09:00 schedule deleted.
    PdaJobs.tapRow(screen, "09:00 AM");
    JobRun.touch(screen, R.id.schedule_remove_btn);
    PdaJobs.confirm();
    JobRun.until("deleted in the cloud", () -> study.schedules.size() == 1);
    JobRun.until("one listed", () -> { JobRun.advance(300); return !times(screen).contains("09:00 AM"); });
    // After the deletion, 07:00 is listed last, after the three suggestions, and 09:00 is gone.
    assertEquals(List.of("07:30 AM", "09:45 PM", "10:00 PM", "07:00 AM"), times(screen));
    assertNotEquals(null, study.schedules.get(seven));
  }
}
