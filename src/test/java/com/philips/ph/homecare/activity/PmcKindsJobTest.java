/*
 * Drives the control screen of three other device kinds over MQTT: a heater, a fan and a purifier
 * with a wick. Each test reaches its screen by name through PmcCloudJobTest.control, then repeats
 * one pattern: touch a control, change its sheet or dialog, apply, and poll with JobRun.until
 * until the Purifier object's stored value and the ControlButton's text agree. The local wheel
 * selects a picker row by position, while PmcControlJobTest.wheel matches the row's label. Most
 * tests end with PmcControlJobTest.leave, which reopens the screen from PmcCloudJobTest.lastHome,
 * and then Back closes the reopened screen.
 */
package com.philips.ph.homecare.activity;

import static com.philips.ph.homecare.activity.PmcControlJobTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.widget.PickerView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.mxchip.Purifier;
import unnamed.ApplianceManager;
import unnamed.DeviceControl;

/** The MXCHIP cloud's other kinds from the launcher: a heater, a fan and a purifier with a wick, each over MQTT. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PmcKindsJobTest {

  /** Opens the sheet of a control, turns its wheel to this position and applies it. */
  static void wheel(AirControlActivity screen, int control, int position) {
    // Touching the control opens its sheet, and JobRun.dialog then finds that sheet by the picker
    // it contains.
    JobRun.touch(screen, control);
    Dialog sheet = JobRun.dialog(R.id.philips_control_sheet_picker);
    ((PickerView) sheet.findViewById(R.id.philips_control_sheet_picker)).setSelectedItemPosition(position);
    // Apply is clicked and the loop idled before returning, so the command has been handled before
    // the caller starts polling for its result.
    sheet.findViewById(R.id.dialog_control_sheet_apply).performClick();
    JobRun.idle();
  }

  @Test
  public void theHeaterTakesItsModesTargetsTimerOscillationAndLight() throws Exception {
    AirControlActivity screen = PmcCloudJobTest.control("Office");
    Purifier heater = Purifier.find("D6");
    int temperature = R.id.philips_control_temperature_btn;
    int mode = R.id.philips_control_auto_btn_id;
    // Starting state: a 20°C target in Low mode. The Low mode is why the first touch on the target
    // below brings up a dialog instead of the wheel.
    JobRun.until("its target and mode on screen", () -> "20°C".equals(value(screen, temperature)) && "Low".equals(value(screen, mode)));

    // In its low gear it takes no target: the screen says so, and Cancel sends nothing.
    JobRun.touch(screen, temperature);
    AlertDialog notNow = JobRun.dialog(AlertDialog.class);
    // The negative button leaves the mode as it was, so the heater still reports 66 on the next
    // line.
    notNow.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    JobRun.idle();
    assertEquals(66, heater.reported().getInt("D0310C"));
    JobRun.touch(screen, temperature);
    // The positive button switches the heater to auto (0), and only after that does the target
    // wheel open.
    JobRun.dialog(AlertDialog.class).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    JobRun.until("the heater in auto mode", () -> Integer.valueOf(0).equals(heater.get("D0310C")));

    // 22 °C, then 25 °C: the heater keeps each and the screen shows what it reports.
    JobRun.until("the app's heater in auto mode", () -> Integer.valueOf(0).equals(
        ((DeviceControl) ApplianceManager.peekInstance().getApplianceById("D6")).getCurrentMode2().value)
        && "Auto".equals(value(screen, mode)));
    // Wheel positions sit one below the degrees they select: position 21 gives 22 °C, and position
    // 24 gives 25 °C further down.
    wheel(screen, temperature, 21);
    JobRun.until("22 °C at the heater and on screen", () -> Integer.valueOf(22).equals(heater.get("D0310E"))
        && "22°C".equals(value(screen, temperature)) && screen.findViewById(temperature).isEnabled());
    wheel(screen, temperature, 24);
    JobRun.until("25 °C at the heater and on screen", () -> Integer.valueOf(25).equals(heater.get("D0310E"))
        && "25°C".equals(value(screen, temperature)) && screen.findViewById(temperature).isEnabled());

    // High from its mode sheet; a 2 hour timer (the wheel's third row), then none.
    PmcControlJobTest.pick(screen, mode, "High");
    JobRun.until("High at the heater and on screen", () -> Integer.valueOf(65).equals(heater.get("D0310C")) && "High".equals(value(screen, mode)));
    int timer = R.id.philips_control_timer_btn_id;
    // Each step lists the wheel position, the value the heater should hold under D03110, and the
    // button's text. Position 2 becomes 3 at the heater and "2 hours" on screen; position 0
    // becomes 0 and "Off".
    for (String[] step : new String[][] {{"2", "3", "2 hours"}, {"0", "0", "Off"}}) {
      wheel(screen, timer, Integer.parseInt(step[0]));
      JobRun.until(step[2] + " at the heater and on screen", () -> Integer.valueOf(step[1]).equals(heater.get("D03110"))
          && step[2].equals(value(screen, timer)) && screen.findViewById(timer).isEnabled());
    }

    // Its oscillation, then its light: on, then off, each as the heater reports it.
    for (Object[] toggle : new Object[][] {{R.id.philips_control_oscillation_toggle_id, "D0320F", 70}, {R.id.philips_control_light_btn_id, "D03105", 100}}) {
      // Each row holds the view id, the heater's key and the value that key takes when on (70 for
      // oscillation, 100 for light); off is always 0.
      View view = screen.findViewById((Integer) toggle[0]);
      for (boolean on : new boolean[] {true, false}) {
        JobRun.touch(screen, view.getId());
        // toggled also requires the pending tag to be cleared, so the next touch sends the
        // opposite of what the heater has confirmed.
        JobRun.until(toggle[1] + (on ? " on" : " off") + " at the heater and on screen",
            () -> Integer.valueOf(on ? (Integer) toggle[2] : 0).equals(heater.get((String) toggle[1])) && PmcControlJobTest.toggled(view, on));
      }
    }
    // leave proves the home card still shows the heater's readings and reopens the screen, and
    // Back then closes that reopened screen.
    JobRun.back(PmcControlJobTest.leave(PmcCloudJobTest.lastHome, screen, "Office"));
  }

  @Test
  public void theFanOscillatesAndChangesItsFunction() throws Exception {
    AirControlActivity screen = PmcCloudJobTest.control("Kitchen");
    Purifier fan = Purifier.find("D7");
    int oscillation = R.id.philips_control_oscillation_btn_id;
    int function = R.id.philips_control_pegasus_function_btn;
    JobRun.until("its oscillation on screen", () -> "Off".equals(value(screen, oscillation)));

    // 90°, then off again (the sheet's bar runs from off through 30° to 350° in steps of 5°).
    for (int[] step : new int[][] {{13, 90}, {0, 0}}) {
      // The control must be enabled again before its sheet is reopened, because the previous apply
      // is still waiting for the fan's answer.
      JobRun.until("the oscillation control", () -> screen.findViewById(oscillation).isEnabled());
      JobRun.touch(screen, oscillation);
      // Bar progress maps to degrees as follows: 0 is off, 1 is 30°, and each further step adds
      // 5°. So progress 13 is 30 + 12 × 5 = 90°.
      Dialog sheet = JobRun.dialog(R.id.philips_control_sheet_seekbar);
      ((SeekBar) sheet.findViewById(R.id.philips_control_sheet_seekbar)).setProgress(step[0]);
      sheet.findViewById(R.id.dialog_control_sheet_apply).performClick();
      // A value of 0 appears on the button as "Off"; any other value is shown as its degrees
      // followed by "°".
      JobRun.until(step[1] + "° at the fan and on screen", () -> Integer.valueOf(step[1]).equals(fan.get("D0320F"))
          && (step[1] == 0 ? "Off" : step[1] + "°").equals(value(screen, oscillation)));
    }

    // The function sheet (circulation, fan, heater): Cancel sends nothing; circulation, then heater.
    JobRun.until("its function on screen", () -> "Fan".equals(value(screen, function)) && screen.findViewById(function).isEnabled());
    JobRun.touch(screen, function);
    // The sheet is found by its own cancel button. The fan then has to report 1 (Fan) still,
    // showing that Cancel sent nothing.
    JobRun.dialog(R.id.dialog_control_sheet_cancel).findViewById(R.id.dialog_control_sheet_cancel).performClick();
    JobRun.idle();
    assertEquals(1, fan.reported().getInt("D0310A"));
    // Rows run circulation, fan, heater: row 0 sets 2 at the fan, and row 2 below sets 3. Fan
    // itself is 1.
    wheel(screen, function, 0);
    JobRun.until("circulation at the fan and on screen", () -> Integer.valueOf(2).equals(fan.get("D0310A"))
        && "Circulation".equals(value(screen, function)) && screen.findViewById(function).isEnabled());
    wheel(screen, function, 2);
    JobRun.until("heater at the fan and on screen", () -> Integer.valueOf(3).equals(fan.get("D0310A"))
        && "Heater".equals(value(screen, function)));
    JobRun.back(PmcControlJobTest.leave(PmcCloudJobTest.lastHome, screen, "Kitchen"));
  }

  @Test
  public void theFanRunsAtTheSpeedItIsSet() throws Exception {
    AirControlActivity screen = PmcCloudJobTest.control("Kitchen");
    Purifier fan = Purifier.find("D7");
    int speed = R.id.philips_control_fanspeed_btn_id;
    JobRun.until("its speed on screen", () -> "Auto".equals(value(screen, speed)) && screen.findViewById(speed).isEnabled());
    // Speed 1, then 2 (the first and second on the wheel of ten).
    for (String step : new String[] {"1", "2"}) {
      // The speed wheel counts from 0, so speed "1" is position 0 and speed "2" is position 1.
      wheel(screen, speed, Integer.parseInt(step) - 1);
      JobRun.until("speed " + step + " at the fan and on screen", () -> Integer.valueOf(step).equals(fan.get("D0310D"))
          && step.equals(value(screen, speed)) && screen.findViewById(speed).isEnabled());
    }
  }

  @Test
  public void theNalasLightTurnsOffAndOn() throws Exception {
    AirControlActivity screen = PmcCloudJobTest.control("Bedroom");
    Purifier nala = Purifier.find("D2");
    View light = screen.findViewById(R.id.philips_control_light_btn_id);
    JobRun.until("its light on screen", () -> PmcControlJobTest.toggled(light, true));
    // The first touch turns the light from on to 0 and the second brings it back to 100. Both the
    // Nala's value and the toggle have to follow each time.
    for (int level : new int[] {0, 100}) {
      JobRun.touch(screen, R.id.philips_control_light_btn_id);
      JobRun.until("the light at " + level + " at the Nala and on screen", () -> Integer.valueOf(level).equals(nala.get("D03-05"))
          && PmcControlJobTest.toggled(light, level > 0));
    }
    JobRun.back(PmcControlJobTest.leave(PmcCloudJobTest.lastHome, screen, "Bedroom"));
  }

  @Test
  public void applianceSettingsNameTheOtherKindsAndShowTheirFirmware() throws Exception {
    MainActivity home = PmcCloudJobTest.home();
    // Once each has reported its state (its name, model and firmware among it).
    JobRun.until("their reports", () -> {
      // The clock moves 500 ms on every poll so that the devices' reports arrive.
      JobRun.advance(500);
      for (String id : new String[] {"D6", "D7", "D8"}) {
        Object device = ApplianceManager.peekInstance().getApplianceById(id);
        // instanceof also returns false while getApplianceById gives null for a device the app has
        // not loaded yet.
        if (!(device instanceof DeviceControl) || !((DeviceControl) device).isPowerOn()) return false;
      }
      return true;
    });
    for (String id : new String[] {"D6", "D7", "D8"}) {
      Purifier device = Purifier.find(id);
      // Each device is reached from home through the settings row and the device list, then its
      // settings and info screens. There its firmware text must equal the Purifier's swVersion.
      AboutDeveloperJobTest.settingsRow(home, R.string.Settings_DeviceSettings);
      NotificationsJobTest.tapItem(JobRun.laidOut(JobRun.next(DeviceListActivity.class).findViewById(R.id.device_settings_list_id)), device.name);
      AirSettingsActivity settings = JobRun.next(AirSettingsActivity.class);
      JobRun.tap(settings, R.id.philipsSetting_info_id);
      assertEquals(device.swVersion, PmcCloudJobTest.text(JobRun.next(PhilipsDeviceInfoActivity.class).getWindow().getDecorView(), R.id.philips_pair_wifi_version));
    }
  }

  /** The filter row of the health screen named so. */
  static View row(DeviceHealthActivity health, String name) {
    // Returns the first row whose views show the name, or null when no row does; the wick's check
    // below tests for null first.
    ViewGroup rows = health.findViewById(R.id.device_health_content_id);
    for (int i = 0; i < rows.getChildCount(); i++) {
      if (JobRun.shows(rows.getChildAt(i), name)) return rows.getChildAt(i);
    }
    return null;
  }

  static String text(View row, int id) {
    return ((TextView) row.findViewById(id)).getText().toString();
  }

  @Test
  public void theWickPurifierShowsItsFiltersResetsThemAndSaysWhenItCannotHumidify() throws Exception {
    AirControlActivity screen = PmcCloudJobTest.control("Hallway");
    Purifier purifier = Purifier.find("D8");
    ViewGroup rows = screen.findViewById(R.id.purifier_control_healths);
    // At first only the pre-filter (34%) and the HEPA filter (55%) are listed on the control
    // screen; the wick appears only on the health screen.
    JobRun.until("its pre-filter and HEPA filter", () -> rows.getChildCount() == 2
        && "34%".equals(text(rows.getChildAt(0), R.id.filter_item_value_id)) && "55%".equals(text(rows.getChildAt(1), R.id.filter_item_value_id)));

    // Purifying only, humidity is not set; in its other function it is, but the tank is empty.
    int humidity = R.id.philips_control_humidity_btn_id;
    // While the purifier only purifies, its humidity control is disabled.
    assertFalse(screen.findViewById(humidity).isEnabled());
    JobRun.until("its function", () -> screen.findViewById(R.id.philips_control_pegasus_function_btn).isEnabled());
    // Row 1 is the humidifying function, which the purifier stores as 4 under D0310A.
    wheel(screen, R.id.philips_control_pegasus_function_btn, 1);
    JobRun.until("the function at the purifier and humidity open", () -> "4".equals(purifier.get("D0310A"))
        && screen.findViewById(humidity).isEnabled());
    // With the tank empty, the control is enabled but touching it brings up a dialog titled
    // "Humidity control unavailable" instead of the picker.
    JobRun.touch(screen, humidity);
    AlertDialog unavailable = JobRun.dialog(AlertDialog.class);
    assertEquals("Humidity control unavailable", ((TextView) unavailable.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    unavailable.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

    // The tank filled at the purifier, the picker opens: 60 %, then 40 %, reach it and show on the button.
    purifier.command("{\"state\":{\"desired\":{\"D03129\":1}}}");
    // Polling waits for the app's own model to clear the unavailable flag, because touching the
    // control earlier would bring up the warning again.
    JobRun.until("the app's tank filled", () -> !((DeviceControl) ApplianceManager.peekInstance().getApplianceById("D8")).isHumidifyUnavailable());
    for (String target : new String[] {"60", "40"}) {
      JobRun.until("the humidity control", () -> screen.findViewById(humidity).isEnabled());
      JobRun.touch(screen, humidity);
      // Targets are chosen by tapping the dialog's list row that shows the percentage; the
      // purifier keeps the number under D03128.
      JobRun.tapRow(JobRun.dialog(AlertDialog.class).getListView(), target + "%");
      JobRun.until(target + " % at the purifier and on screen", () -> Integer.valueOf(target).equals(purifier.get("D03128"))
          && (target + "%").equals(value(screen, humidity)) && screen.findViewById(humidity).isEnabled());
    }

    // Its health lists the wick too; a reset (its box ticked, applied) reaches the purifier, and the row shows the new life.
    JobRun.until("its health", () -> screen.findViewById(R.id.purifier_control_health).isShown());
    JobRun.touch(screen, R.id.purifier_control_health);
    DeviceHealthActivity health = JobRun.next(DeviceHealthActivity.class);
    // The wick's row shows 63% before any reset.
    JobRun.until("the wick's life", () -> row(health, "Wick filter") != null && "63%".equals(text(row(health, "Wick filter"), R.id.filter_item_value_id)));
    // Each entry lists the filter's row name, the purifier's key, and the value that key takes
    // after a reset. That value is the filter's full life, 2400 for the wick and 360 for the
    // pre-filter, so the row then reads 100%.
    for (String[] filter : new String[][] {{"Wick filter", "D05213", "2400"}, {"Pre-filter", "D0520D", "360"}}) {
      JobRun.until("its reset", () -> row(health, filter[0]).findViewById(R.id.filter_item_reset_id).isEnabled());
      JobRun.reach(row(health, filter[0]).findViewById(R.id.filter_item_reset_id));
      row(health, filter[0]).findViewById(R.id.filter_item_reset_id).performClick();
      JobRun.idle();
      Dialog reset = JobRun.dialog(R.id.dialog_filter_reset_check);
      // The reset dialog's box is ticked before Apply; the comment above the loop describes a
      // reset as box ticked, then applied.
      reset.findViewById(R.id.dialog_filter_reset_check).performClick();
      reset.findViewById(R.id.dialog_filter_reset_apply).performClick();
      JobRun.until(filter[0] + " reset at the purifier and on screen", () -> Integer.valueOf(filter[2]).equals(purifier.get(filter[1]))
          && "100%".equals(text(row(health, filter[0]), R.id.filter_item_value_id)));
    }
    // The HEPA filter's reset button is reached but never clicked, so its life stays as it was.
    JobRun.reach(row(health, "HEPA filter").findViewById(R.id.filter_item_reset_id));
    JobRun.back(health);

    // Its status word with the wick's clean bits (0xC020) but not its replace bits: the screen asks to clean the wick.
    // (Here the status word and power share the withheld key, so power is set back after.)
    purifier.command("{\"state\":{\"desired\":{\"\":" + 0xC020 + "}}}");
    JobRun.until("the clean warning", () -> JobRun.shows(screen.findViewById(R.id.purifier_control_warn_container), "Clean the Wick filter now"));
    purifier.command("{\"state\":{\"desired\":{\"\":1}}}");
    JobRun.back(PmcControlJobTest.leave(PmcCloudJobTest.lastHome, screen, "Hallway"));
  }
}
