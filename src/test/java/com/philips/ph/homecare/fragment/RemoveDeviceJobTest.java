/*
 * Checks that removing an appliance from home unbinds it in MxchipCloudStandIn and drops its card,
 * both through manage mode and through the control screen's settings. The cloud is started before
 * home, so the first load lists D1 (Living room) and D2 (Bedroom). Manage mode is entered by
 * long-pressing a card. Each removal goes through a confirmation AlertDialog, answered by answer.
 */
package com.philips.ph.homecare.fragment;

import static com.philips.ph.homecare.JobRun.card;
import static com.philips.ph.homecare.fragment.ManageHomeJobTest.cardWith;
import static com.philips.ph.homecare.fragment.ManageHomeJobTest.tapIn;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import androidx.appcompat.app.AlertDialog;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.activity.AirControlActivity;
import com.philips.ph.homecare.activity.AirSettingsActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.mxchip.MxchipCloudStandIn;

/** Removing an appliance, from home's manage mode or from its own settings, reaches its cloud. */
@RunWith(RobolectricTestRunner.class)
public class RemoveDeviceJobTest {

  /**
   * Clicks a button of the AlertDialog on screen, then idles so that work posted by the button's
   * handler runs before the caller checks anything.
   */
  private static void answer(int button) {
    JobRun.dialog(AlertDialog.class).getButton(button).performClick();
    JobRun.idle();
  }

  @Test
  public void aRemovedApplianceIsGoneFromItsCloudToo() throws Exception {
    MxchipCloudStandIn cloud = MxchipCloudStandIn.start();
    MainActivity home = JobRun.home();
    JobRun.advance(2500);
    JobRun.until("the cloud's devices", () -> card(home, "Living room") != null && card(home, "Bedroom") != null);
    assertTrue(cloud.boundDevices().contains("D1") && cloud.boundDevices().contains("D2"));

    // Manage mode: the first removal is called off, the second goes through.
    assertTrue(card(home, "Bedroom").performLongClick());
    // Idling lets the long click switch the cards into manage mode before the remove control is
    // tapped.
    JobRun.idle();
    tapIn(card(home, "Bedroom"), R.id.dashboard_device_remove_id);
    // After the negative answer, both the card and the D2 binding must stay.
    answer(DialogInterface.BUTTON_NEGATIVE);
    assertNotNull(card(home, "Bedroom"));
    assertTrue(cloud.boundDevices().contains("D2"));
    tapIn(card(home, "Bedroom"), R.id.dashboard_device_remove_id);
    answer(DialogInterface.BUTTON_POSITIVE);
    // The unbinding reaches the cloud asynchronously, so it is polled rather than asserted at
    // once.
    JobRun.until("the bedroom purifier unbound", () -> !cloud.boundDevices().contains("D2"));
    assertTrue(card(home, "Bedroom") == null);
    // The done control sits on a card found by cardWith; tapping it leaves manage mode before the
    // living room card is clicked.
    tapIn(cardWith(home, R.id.dashboard_manage_done_id), R.id.dashboard_manage_done_id);

    // The other one from its control screen's settings.
    card(home, "Living room").performClick();
    AirControlActivity control = JobRun.next(AirControlActivity.class);
    // The settings entry is a menu item, so it is clicked through the activity's Robolectric
    // shadow rather than as a view.
    assertTrue(shadowOf(control).clickMenuItem(R.id.menu_setting_id));
    AirSettingsActivity settings = JobRun.next(AirSettingsActivity.class);
    JobRun.tap(settings, R.id.philipsSetting_remove_id);
    answer(DialogInterface.BUTTON_POSITIVE);
    JobRun.until("the living room purifier unbound", () -> !cloud.boundDevices().contains("D1"));
    // The card can go after the unbinding, so it gets its own wait.
    JobRun.until("its card gone", () -> card(home, "Living room") == null);
  }
}
