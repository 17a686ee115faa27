package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.fragment.AirControlFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import standin.dicomm.DiCommStandIn;

/**
 * An air purifier on this machine's network (the DiComm stand-in), from the launcher: added from
 * home's found-device sheet, its card opens its control screen with the purifier's readings, whose
 * menu opens its settings.
 */
@RunWith(RobolectricTestRunner.class)
public class DiCommPurifierJobTest {

  /** The value that the control screen's reading grid shows for the reading of this name. */
  static String reading(Activity control, String name) {
    ViewGroup grid = control.findViewById(R.id.philips_detail_reading_layout_id);
    for (int i = 0; i < grid.getChildCount(); i++) {
      View item = grid.getChildAt(i);
      if (name.contentEquals(((TextView) item.findViewById(R.id.reading_item_name_id)).getText())) {
        return String.valueOf(((TextView) item.findViewById(R.id.reading_item_desc_id)).getText());
      }
    }
    return null;
  }

  @Test
  public void purifierAddedFromHomeOpensItsControlAndSettingsScreens() throws Exception {
    MainActivity home = JobRun.home();
    DiCommStandIn.Device purifier = DiCommStandIn.start().purifier;
    String name = purifier.state("0/device").get("name").getAsString();
    DiCommRobotJobTest.addFromSheet(home, purifier.cppId);
    DiCommRobotJobTest.backHomeFromNaming(home);
    JobRun.until("the purifier's card", () -> JobRun.card(home, name) != null);
    JobRun.card(home, name).performClick();
    AirControlContainerActivity control = JobRun.next(AirControlContainerActivity.class);
    assertTrue(control.getSupportFragmentManager().findFragmentById(R.id.philips_detail_container_id) instanceof AirControlFragment);
    assertEquals(name, String.valueOf(control.getTitle()));

    // Its readings, as its air port reports them; the meter shows what its display shows (PM2.5).
    assertEquals("12", reading(control, "PM2.5"));
    assertEquals("2", reading(control, "Allergen index"));
    assertEquals("45", reading(control, "Humidity"));
    assertEquals("PM2.5", DiCommRobotJobTest.text(control, R.id.philips_detail_standard_id));
    // No power report ever comes (the purifier's power key is withheld), so the screen shows it
    // off: its speed and mode greyed out.
    assertFalse(((ToggleButton) control.findViewById(R.id.philips_control_power_btn_id)).isChecked());
    assertFalse(control.findViewById(R.id.philips_control_fanspeed_btn_id).isEnabled());
    assertFalse(control.findViewById(R.id.philips_control_auto_btn_id).isEnabled());

    // Its settings: the name the purifier reports; a rename goes to the purifier and the stored row.
    shadowOf(control).clickMenuItem(R.id.menu_setting_id);
    AirSettingsActivity settings = JobRun.next(AirSettingsActivity.class);
    assertFalse(settings.isFinishing());
    JobRun.tap(settings, R.id.philipsSetting_name_id);
    EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_name_edit);
    assertEquals(name, field.getText().toString());
    field.setText("Office purifier");
    ShadowDialog.getLatestDialog().findViewById(R.id.dialog_name_apply).performClick();
    JobRun.until("renamed", () -> "Office purifier".equals(purifier.state("0/device").get("name").getAsString())
        && "Office purifier".equals(DiCommRobotJobTest.stored(settings, purifier.cppId).displayName));
    assertEquals("Office purifier", String.valueOf(((TextView) settings.findViewById(R.id.philipsSetting_name_id)).getText()));
  }
}
