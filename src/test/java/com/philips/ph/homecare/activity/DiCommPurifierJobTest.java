/*
 * Robolectric scenario that adds a purifier found on the local network from home's found-device
 * sheet. It then walks the purifier's control and settings screens, comparing each shown value
 * with the state the device reports. Helpers read the control screen: reading finds a grid item by
 * name, value reads a ControlButton's shown text, life collects the filter bars' progress, and air
 * reads one key of the device's 1/air state. pick and the waits check that a control is enabled
 * before and after each command, since power off disables the speed and mode controls.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.google.gson.JsonObject;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.fragment.AirControlFragment;
import com.philips.ph.homecare.widget.ControlButton;
import io.bravotia.widget.CircleProgressBar;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.dicomm.DiCommStandIn;

/**
 * An air purifier on this machine's network (the DiComm stand-in), from the launcher: added from
 * home's found-device sheet, its card shows its state and opens its control screen with the
 * purifier's readings and advice, whose controls switch it and whose menu opens its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DiCommPurifierJobTest {

  /** The value that the control screen's reading grid shows for the reading of this name. */
  static String reading(Activity control, String name) {
    ViewGroup grid = control.findViewById(R.id.philips_detail_reading_layout_id);
    for (int i = 0; i < grid.getChildCount(); i++) {
      View item = grid.getChildAt(i);
      // Matches the name text exactly and returns the description view's text; null when no grid
      // item has that name.
      if (name.contentEquals(((TextView) item.findViewById(R.id.reading_item_name_id)).getText())) {
        return String.valueOf(((TextView) item.findViewById(R.id.reading_item_desc_id)).getText());
      }
    }
    return null;
  }

  static String air(DiCommStandIn.Device purifier, String key) {
    // Reads the device's 1/air state and returns one key as a string; a missing key gives null
    // from get, and getAsString then throws.
    return purifier.state("1/air").get(key).getAsString();
  }

  static String value(Activity control, int id) {
    // valueText is the text the ControlButton shows, such as 2 or 40%.
    return ((ControlButton) control.findViewById(id)).valueText;
  }

  /** Opens a control's menu, once the control is enabled, and picks the row that shows this text. */
  static void pick(Activity control, int id, String row) throws InterruptedException {
    JobRun.until("the control", () -> control.findViewById(id).isEnabled());
    JobRun.tap(control, id);
    // the menu that the tap opened (home, running underneath, may show a found-device sheet after it)
    JobRun.tapRow(JobRun.dialog(AlertDialog.class).getListView(), row);
  }

  /** The life that each filter row of the control screen shows. */
  static float[] life(ViewGroup rows) {
    // One entry per filter row, in row order, each taken from the progress of the row's
    // CircleProgressBar.
    float[] life = new float[rows.getChildCount()];
    for (int i = 0; i < life.length; i++) life[i] = ((CircleProgressBar) rows.getChildAt(i).findViewById(R.id.philips_purifier_filter_bar)).progress;
    return life;
  }

  @Test
  public void purifierAddedFromHomeOpensItsControlAndSettingsScreens() throws Exception {
    MainActivity home = JobRun.home();
    DiCommStandIn.Device purifier = DiCommStandIn.start().purifier;
    // The name the device reports in 0/device, which the card and the control screen's title must
    // both show.
    String name = purifier.state("0/device").get("name").getAsString();
    DiCommRobotJobTest.addFromSheet(home, purifier.cppId);
    DiCommRobotJobTest.backHomeFromNaming(home);
    // The card must read PM2.5 12 exactly, the same 12 the reading grid shows below.
    JobRun.until("the purifier's state on its card", () -> "PM2.5 12".equals(PmcControlJobTest.reading(JobRun.card(home, name))));
    JobRun.card(home, name).performClick();
    AirControlContainerActivity control = JobRun.next(AirControlContainerActivity.class);
    assertTrue(control.getSupportFragmentManager().findFragmentById(R.id.philips_detail_container_id) instanceof AirControlFragment);
    assertEquals(name, String.valueOf(control.getTitle()));

    // Its readings, as its air port reports them; the meter shows what its display shows (PM2.5).
    assertEquals("12", reading(control, "PM2.5"));
    assertEquals("2", reading(control, "Allergen index"));
    assertEquals("45", reading(control, "Humidity"));
    assertEquals("PM2.5", DiCommRobotJobTest.text(control, R.id.philips_detail_standard_id));
    // Its filters' life, from the hours left that it reports: pre-filter 200 of 360, carbon 2000 and HEPA 1500 of 4800, wick 3600 of 4800.
    ViewGroup filters = control.findViewById(R.id.philips_detail_filter_layout);
    // Worked: 200/360 is 55.6 and shows 56, 2000/4800 is 41.7 and shows 42, 1500/4800 is 31.25 and
    // shows 32, 3600/4800 is 75; each is rounded up, and Arrays.equals needs exact float matches.
    JobRun.until("the filters' life", () -> Arrays.equals(new float[] {56, 42, 32, 75}, life(filters)));
    ToggleButton power = control.findViewById(R.id.philips_control_power_btn_id);
    assertTrue(power.isChecked());
    assertEquals("Auto mode", value(control, R.id.philips_control_auto_btn_id));
    assertEquals("1", value(control, R.id.philips_control_fanspeed_btn_id));
    assertEquals("40%", value(control, R.id.philips_control_humidity_btn_id));
    // Its advice rows, from its readings: clean air (allergen index 2), humidity 45% just right.
    ViewGroup advice = control.findViewById(R.id.philips_detail_health_advice_layout);
    assertEquals(2, advice.getChildCount());
    assertTrue(JobRun.shows(advice.getChildAt(0), "Purifier advice") && JobRun.shows(advice.getChildAt(0), "Keep the purifier running for cleaner air."));
    assertTrue(JobRun.shows(advice.getChildAt(1), "Humidity") && JobRun.shows(advice.getChildAt(1), "Just right"));

    // Power off and on: the purifier switches, the screen follows its report; off greys speed and mode.
    JobRun.tap(control, R.id.philips_control_power_btn_id);
    // Waits for the device's pwr key before the screen, so the toggle is checked against the
    // reported state, not just the tap.
    JobRun.until("the purifier off", () -> "0".equals(air(purifier, "pwr")));
    JobRun.until("the screen off", () -> PmcControlJobTest.toggled(power, false));
    assertFalse(control.findViewById(R.id.philips_control_fanspeed_btn_id).isEnabled());
    assertFalse(control.findViewById(R.id.philips_control_auto_btn_id).isEnabled());
    JobRun.tap(control, R.id.philips_control_power_btn_id);
    // Powering on again must set pwr back to 1 and check the toggle.
    JobRun.until("the screen on", () -> PmcControlJobTest.toggled(power, true) && "1".equals(air(purifier, "pwr")));

    // A mode menu left without a choice changes nothing; Sleep mode changes the purifier's mode only.
    JsonObject before = purifier.state("1/air");
    JobRun.until("the mode control", () -> control.findViewById(R.id.philips_control_auto_btn_id).isEnabled());
    JobRun.tap(control, R.id.philips_control_auto_btn_id);
    // Cancelling the dialog is the menu left without a choice; the equality check below also
    // proves it sent nothing.
    JobRun.dialog(AlertDialog.class).cancel();
    pick(control, R.id.philips_control_auto_btn_id, "Sleep mode");
    JobRun.until("the purifier in Sleep mode", () -> "S".equals(air(purifier, "mode")));
    before.addProperty("mode", "S");
    assertEquals(before, purifier.state("1/air"));
    JobRun.until("Sleep mode on screen", () -> control.findViewById(R.id.philips_control_auto_btn_id).isEnabled()
        && "Sleep mode".equals(value(control, R.id.philips_control_auto_btn_id)));

    // Fan speed 2, the child lock and the humidity target (Max) reach the purifier; the screen shows its report.
    pick(control, R.id.philips_control_fanspeed_btn_id, "2");
    // After picking 2, the device's om key, the enabled speed control and its shown value must all
    // read 2.
    JobRun.until("speed 2", () -> "2".equals(air(purifier, "om")) && control.findViewById(R.id.philips_control_fanspeed_btn_id).isEnabled()
        && "2".equals(value(control, R.id.philips_control_fanspeed_btn_id)));
    ToggleButton lock = control.findViewById(R.id.philips_control_childlock_btn_id);
    JobRun.tap(control, R.id.philips_control_childlock_btn_id);
    // The device reports the lock in cl as the string true; the toggle must be enabled again and
    // checked.
    JobRun.until("the child lock on", () -> "true".equals(air(purifier, "cl")) && lock.isEnabled() && lock.isChecked());
    pick(control, R.id.philips_control_humidity_btn_id, "70%");
    JobRun.until("the humidity target 70%", () -> "70".equals(air(purifier, "rhset")) && "70%".equals(value(control, R.id.philips_control_humidity_btn_id))
        && control.findViewById(R.id.philips_control_humidity_btn_id).isEnabled());
    // func must still read PH after the humidity target is set.
    assertEquals("PH", air(purifier, "func"));

    // Its settings: the name the purifier reports; a rename goes to the purifier and the stored row.
    shadowOf(control).clickMenuItem(R.id.menu_setting_id);
    AirSettingsActivity settings = JobRun.next(AirSettingsActivity.class);
    assertFalse(settings.isFinishing());
    // Its display indicator row (the purifier shows the allergen index or PM2.5).
    assertTrue(settings.findViewById(R.id.philipsSetting_preferred_index_views_id).isShown());
    JobRun.tap(settings, R.id.philipsSetting_name_id);
    // The name dialog is found by its edit field, which must start with the name the device
    // reports.
    EditText field = JobRun.dialog(R.id.dialog_name_edit).findViewById(R.id.dialog_name_edit);
    assertEquals(name, field.getText().toString());
    field.setText("Office purifier");
    JobRun.dialog(R.id.dialog_name_apply).findViewById(R.id.dialog_name_apply).performClick();
    // The rename counts only once both the device's 0/device name and the stored row's displayName
    // read Office purifier.
    JobRun.until("renamed", () -> "Office purifier".equals(purifier.state("0/device").get("name").getAsString())
        && "Office purifier".equals(DiCommRobotJobTest.stored(settings, purifier.cppId).displayName));
    assertEquals("Office purifier", String.valueOf(((TextView) settings.findViewById(R.id.philipsSetting_name_id)).getText()));

    // Back to the control screen, then home, each ended as the system does: the card keeps its readings and opens the screen again.
    JobRun.back(settings);
    // The card now carries the new name, so it is looked up as Office purifier on the way back.
    JobRun.back(PmcControlJobTest.leave(home, control, "Office purifier"));
  }
}
