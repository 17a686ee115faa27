/*
 * Opens a purifier found on the LAN from home, goes from its control screen to the health screen
 * and checks each filter row's life, reset and order link against the device. view and life read a
 * row by its position in the health list and return null or "" while rows are missing, so they can
 * sit inside polling loops. reset drives a row's reset sheet either to Cancel or to a ticked,
 * applied reset. The test reads the device's stored filter hours before and after each reset, then
 * checks that the HEPA row's order button starts a web screen at a shop link under the backend's
 * URL.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import standin.backend.BackendStandIn;
import standin.mxchip.MxchipLanStandIn;
import standin.mxchip.Purifier;

/** An MXCHIP purifier's filters from the launcher: its control screen's health opens their life, resets and order pages. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PmcHealthJobTest {

  /** A view of the health screen's filter row. */
  private static View view(DeviceHealthActivity health, int row, int id) {
    // getChildAt gives null for a position past the last row, which view passes on instead of
    // throwing.
    View item = ((ViewGroup) health.findViewById(R.id.device_health_content_id)).getChildAt(row);
    return item == null ? null : item.findViewById(id);
  }

  /** The life that the health screen's filter row shows. */
  private static String life(DeviceHealthActivity health, int row) {
    TextView value = (TextView) view(health, row, R.id.filter_item_value_id);
    // Returns "" while the row or its value is missing, so a polling comparison simply fails until
    // the row appears.
    return value == null ? "" : String.valueOf(value.getText());
  }

  /** Taps a row's reset and answers its sheet: Cancel leaves the filter, else the box is ticked and applied. */
  private static void reset(DeviceHealthActivity health, int row, boolean apply) throws Exception {
    View button = view(health, row, R.id.filter_item_reset_id);
    // The row can exist before its reset may be used, so the wait needs it both shown and enabled.
    JobRun.until("the reset enabled", () -> button.isShown() && button.isEnabled());
    // A lower row can sit below the visible area, so the button is scrolled into the window before
    // the click.
    JobRun.reach(button);
    button.performClick();
    JobRun.idle();
    Dialog sheet = JobRun.dialog(R.id.dialog_filter_reset_apply);
    // The box is ticked only when applying; Cancel is pressed with it left unticked.
    if (apply) sheet.findViewById(R.id.dialog_filter_reset_check).performClick();
    sheet.findViewById(apply ? R.id.dialog_filter_reset_apply : R.id.dialog_filter_reset_cancel).performClick();
    JobRun.idle();
  }

  @Test
  public void theHealthScreenShowsTheFiltersLifeResetsTwoAndOpensTheOrderPage() throws Exception {
    MainActivity home = JobRun.home();
    // Wi-Fi comes on after home opens, and the card is then polled once a second until the LAN
    // device reports.
    PmcControlJobTest.wifi(true);
    Purifier device = MxchipLanStandIn.start().device;
    JobRun.until("the LAN purifier's state on its card", () -> {
      JobRun.advance(1000);
      String state = PmcControlJobTest.reading(JobRun.card(home, "Living room"));
      return !state.isEmpty() && !state.contains("Connecting");
    });
    JobRun.card(home, "Living room").performClick();
    AirControlActivity control = JobRun.next(AirControlActivity.class);
    // The health row opens once the device's data has come from the backend.
    JobRun.until("the health screen", () -> {
      // The health row is tapped again on every poll until a start is queued, since taps before
      // the backend's data arrives start nothing.
      JobRun.touch(control, R.id.purifier_control_health);
      return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
    });
    DeviceHealthActivity health = JobRun.next(DeviceHealthActivity.class);

    // Pre-filter, HEPA filter and wick, as the purifier reports their hours left (90 of 360, 3600 of 4800, 1200 of 2400).
    JobRun.until("the filters' life", () -> "25%".equals(life(health, 0)) && "75%".equals(life(health, 1)) && "50%".equals(life(health, 2)));
    reset(health, 0, false);
    // Cancel left the pre-filter's stored hours at 90.
    assertEquals(Integer.valueOf(90), device.get("D0520D"));
    reset(health, 0, true);
    // A reset writes the full 360 hours back, so the row shows 360 of 360, "100%".
    JobRun.until("the pre-filter cleaned", () -> Integer.valueOf(360).equals(device.get("D0520D")) && "100%".equals(life(health, 0)));
    reset(health, 1, true);
    // 4800 of 4800 likewise shows "100%".
    JobRun.until("the HEPA filter replaced", () -> Integer.valueOf(4800).equals(device.get("D0540E")) && "100%".equals(life(health, 1)));
    // The wick was not reset and still shows 1200 of 2400.
    assertEquals("50%", life(health, 2));
    // The wick's Reset, in the third row, scrolls into the window too.
    JobRun.reach(view(health, 2, R.id.filter_item_reset_id));

    // The HEPA filter's order row (from the backend's device data) opens its page.
    View order = view(health, 1, R.id.filter_item_order_btn_id);
    assertTrue(order.isShown());
    order.performClick();
    // getNextStartedActivity takes the intent off the application's queue of started activities.
    Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    assertEquals(WebActivity.class.getName(), page.getComponent().getClassName());
    // The link is the backend's base URL plus a shop path named for the filter.
    assertEquals(BackendStandIn.start().url + "/shop/FH-Unicorn", page.getStringExtra("url"));
  }
}
