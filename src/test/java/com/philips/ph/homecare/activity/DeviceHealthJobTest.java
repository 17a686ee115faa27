package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;
import java.util.Map;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import standin.pda.PdaStandIn;
import unnamed.DeviceRegistry;

/** A DA IoT ("PDA") purifier's health screen, from its control screen: a filter reset. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DeviceHealthJobTest {

  @Test
  public void aFilterResetGoesThroughOnceItsBoxIsTickedAndRenewsTheFilter() throws Exception {
    // The Nursery reports no first filter (0xFFFF hours left: hidden) and 1200 of its HEPA filter's 2400 hours.
    PdaStandIn.start().change("pda-2", "filtWr", Map.of("D0520D", 0xFFFF, "D0540E", 1200));
    MainActivity home = PdaJobs.signedInHome();
    PdaJobs.card(home, "Study", home.getString(R.string.Philips_IAIAllergensName)).performClick();
    AirControlActivity control = JobRun.next(AirControlActivity.class);
    // The health row opens the screen once the purifier's meta has come from the backend.
    JobRun.until("its meta", () -> DeviceRegistry.getInstance().getAuthProvider().findAppliance("pda-1").getDeviceMeta() != null);
    JobRun.touch(control, R.id.purifier_control_health);
    DeviceHealthActivity health = JobRun.next(DeviceHealthActivity.class);
    // The first filter has 300 of its 360 hours left.
    TextView left = health.findViewById(R.id.filter_item_value_id);
    JobRun.until("the filter's state", () -> { JobRun.advance(200); return "84%".contentEquals(left.getText()); });

    JobRun.touch(health, R.id.filter_item_reset_id);
    Dialog dialog = JobRun.dialog(R.id.dialog_filter_reset_apply);
    View apply = dialog.findViewById(R.id.dialog_filter_reset_apply);
    View box = dialog.findViewById(R.id.dialog_filter_reset_check);
    assertFalse("Apply waits for the box", apply.isEnabled());
    box.performClick();
    box.performClick();
    assertFalse("the box ticked and unticked", apply.isEnabled());
    box.performClick();
    assertTrue(apply.isEnabled());
    apply.performClick();
    JobRun.until("the filter renewed", () -> { JobRun.advance(200); return "100%".contentEquals(left.getText()); });
    // The HEPA filter's Reset, in the row below, scrolls into the window too.
    JobRun.reach(PmcKindsJobTest.row(health, "HEPA filter").findViewById(R.id.filter_item_reset_id));

    // The Nursery's health screen gives its first row to the HEPA filter, the first one it shows.
    JobRun.back(health);
    JobRun.back(control);
    PdaJobs.card(home, "Nursery", null).performClick();
    AirControlActivity nursery = JobRun.next(AirControlActivity.class);
    JobRun.until("its meta", () -> DeviceRegistry.getInstance().getAuthProvider().findAppliance("pda-2").getDeviceMeta() != null);
    JobRun.touch(nursery, R.id.purifier_control_health);
    TextView first = JobRun.next(DeviceHealthActivity.class).findViewById(R.id.filter_item_value_id);
    JobRun.until("the HEPA filter's state", () -> { JobRun.advance(200); return "50%".contentEquals(first.getText()); });
  }
}
