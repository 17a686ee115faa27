package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.widget.ControlButton;
import com.philips.ph.homecare.widget.PickerView;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.pda.PdaDevice;
import standin.pda.PdaStandIn;

/** DA IoT ("PDA") purifiers from the launcher: home lists the account's purifiers, a card controls one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class PdaControlJobTest {

  static void pick(int row) {
    Dialog sheet = JobRun.dialog(R.id.philips_control_sheet_list);
    ListView list = sheet.findViewById(R.id.philips_control_sheet_list);
    list.performItemClick(list.getChildAt(row), row, row);
    sheet.findViewById(R.id.dialog_control_sheet_apply).performClick();
    JobRun.idle();
  }

  /**
   * Waits until the device has the value and the screen shows it: the control is enabled again and
   * shows it (the screen also re-enables its controls on each reading refresh, before the device
   * answers). A toggle has taken the device's report once the tap's pending tag is cleared; its next
   * tap sends the opposite of that report.
   */
  static void shown(String what, View control, java.util.function.BooleanSupplier value) throws Exception {
    JobRun.until(what, () -> {
      JobRun.advance(200);
      return control.isEnabled() && value.getAsBoolean();
    });
  }

  @Test
  public void homeListsTheAccountsPurifiersAndACardControlsOne() throws Exception {
    PdaStandIn cloud = PdaStandIn.start();
    PdaDevice study = cloud.device("pda-1");
    MainActivity home = PdaJobs.signedInHome();
    // Both purifiers are listed; a card shows "Connecting" until its purifier has reported, then its readings.
    PdaJobs.card(home, "Nursery", null);
    PdaJobs.card(home, "Study", home.getString(R.string.Philips_IAIAllergensName));
    PdaJobs.card(home, "Study", String.valueOf(study.status("D03221"))).performClick();
    AirControlActivity control = JobRun.next(AirControlActivity.class);
    assertEquals("Study", String.valueOf(control.getTitle()));

    CompoundButton power = control.findViewById(R.id.philips_control_power_btn_id);
    shown("the reported power", power, power::isChecked);
    // DA IoT purifiers have no Auto+: no Auto+ layer, nor its button.
    assertFalse(control.findViewById(R.id.purifier_control_autoplus_btn).isShown());
    JobRun.tap(control, R.id.philips_control_power_btn_id);
    shown("power off", power, () -> !power.isChecked() && power.getTag() == null && !study.powerOn);
    JobRun.tap(control, R.id.philips_control_power_btn_id);
    shown("power on", power, () -> power.isChecked() && power.getTag() == null && study.powerOn);

    CompoundButton lock = control.findViewById(R.id.philips_control_childlock_btn_id);
    JobRun.tap(control, R.id.philips_control_childlock_btn_id);
    shown("child lock on", lock, () -> lock.isChecked() && lock.getTag() == null && study.status("D03103") == 1);
    JobRun.tap(control, R.id.philips_control_childlock_btn_id);
    shown("child lock off", lock, () -> !lock.isChecked() && lock.getTag() == null && study.status("D03103") == 0);

    ControlButton light = control.findViewById(R.id.philips_control_light_btn_id);
    JobRun.tap(control, R.id.philips_control_light_btn_id);
    shown("the light on", light, () -> light.isChecked() && light.getTag() == null && study.status("D03105") == 100);
    JobRun.tap(control, R.id.philips_control_light_btn_id);
    shown("the light off", light, () -> !light.isChecked() && light.getTag() == null && study.status("D03105") == 0);

    // Modes: sleep, medium, turbo; the sheet opens on the mode the device reports.
    ControlButton mode = control.findViewById(R.id.philips_control_auto_btn_id);
    JobRun.tap(control, R.id.philips_control_auto_btn_id);
    pick(2);
    // The screen has the reported turbo once the button no longer reads medium, the mode it started in.
    String medium = control.getString(R.string.Philips_ModeMediumShort);
    shown("turbo", mode, () -> study.status("D0310C") == 18 && !medium.equals(mode.valueText));
    JobRun.tap(control, R.id.philips_control_auto_btn_id);
    Dialog modes = JobRun.dialog(R.id.philips_control_sheet_list);
    assertEquals(2, ((ListView) modes.findViewById(R.id.philips_control_sheet_list)).getCheckedItemPosition());
    pick(1);
    shown("medium", mode, () -> medium.equals(mode.valueText) && study.status("D0310C") == 1);

    ControlButton fan = control.findViewById(R.id.philips_control_fanspeed_btn_id);
    JobRun.tap(control, R.id.philips_control_fanspeed_btn_id);
    pick(2);
    String speed3 = control.getString(R.string.Philips_FanSpeed3Short);
    shown("fan speed 3", fan, () -> speed3.equals(fan.valueText) && study.status("D0312C") == 7);
    JobRun.tap(control, R.id.philips_control_fanspeed_btn_id);
    pick(0);
    String speed1 = control.getString(R.string.Philips_FanSpeed1Short);
    shown("fan speed 1", fan, () -> speed1.equals(fan.valueText) && study.status("D0312C") == 1);

    // Timer options: off, 30 minutes, then hours; the wheel goes to "2 hours".
    ControlButton timer = control.findViewById(R.id.philips_control_timer_btn_id);
    JobRun.tap(control, R.id.philips_control_timer_btn_id);
    Dialog wheel = JobRun.dialog(R.id.philips_control_sheet_picker);
    ((PickerView) wheel.findViewById(R.id.philips_control_sheet_picker)).setSelectedItemPosition(3);
    wheel.findViewById(R.id.dialog_control_sheet_apply).performClick();
    shown("a 2 hour timer", timer, () -> timer.isChecked() && timer.valueText.contains("2") && study.status("D0320F") == 3);
    JobRun.tap(control, R.id.philips_control_timer_btn_id);
    wheel = JobRun.dialog(R.id.philips_control_sheet_picker);
    ((PickerView) wheel.findViewById(R.id.philips_control_sheet_picker)).setSelectedItemPosition(0);
    wheel.findViewById(R.id.dialog_control_sheet_apply).performClick();
    shown("no timer", timer, () -> !timer.isChecked() && study.status("D0320F") == 0);

    // Recreated (a rotation), the screen keeps the scenario sheet that the purifier's notice opened.
    JobRun.until("the scenario sheet", () -> control.getSupportFragmentManager().findFragmentByTag("SSL") != null);
    List<Activity> created = DisplayJobTest.created();
    control.recreate();
    JobRun.idle();
    AirControlActivity recreated = DisplayJobTest.last(created, AirControlActivity.class);
    assertTrue(JobRun.shows(recreated.getSupportFragmentManager().findFragmentByTag("SSL").requireView(), "Study"));

    // Left by Back, as is the shared Nursery's screen: each card keeps its readings and opens the screen again.
    JobRun.back(PmcControlJobTest.leave(home, recreated, "Study"));
    PdaJobs.card(home, "Nursery", null).performClick();
    JobRun.back(PmcControlJobTest.leave(home, JobRun.next(AirControlActivity.class), "Nursery"));
  }
}
