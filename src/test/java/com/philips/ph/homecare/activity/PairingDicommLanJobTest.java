/*
 * Pairs a DiComm purifier that DiCommStandIn announces on the LAN. The wizard lists it by cppId
 * and goes straight to naming, with no Wi-Fi steps. Each name is confirmed in the purifier's own
 * "0/device" state. The test then walks the wizard's back navigation: from finish back to name
 * with a new name, and from "another" back to finish, which must still show the latest name.
 * Finally the stored row and the home card must carry that second name.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.DeviceBean;
import com.philips.ph.homecare.fragment.PhilipsPairingBeginFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingFinishFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingNameFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.dicomm.DiCommStandIn;
import unnamed.HomeCareDatabase;

/** Adding a DiComm appliance that is already on the home network, from home's add menu. */
@RunWith(RobolectricTestRunner.class)
public class PairingDicommLanJobTest {

  /** A DiComm purifier announced on the LAN: listed, tapped, named, added; its card on home carries the name. */
  @Test
  public void dicommPurifierOnTheLanIsAddedUnderTheNameGiven() throws Exception {
    MainActivity home = JobRun.home();
    PairingSteps.phoneOn("Home AP");
    DiCommStandIn.Device purifier = DiCommStandIn.start().purifier;
    PhilipsPairingActivity wizard = PairingSteps.openWizard(home);
    PairingSteps.tapFoundDevice(wizard, "the purifier", PairingSteps.withId(purifier.cppId));
    // A device already on the home network skips the Wi-Fi steps; tapping it leads directly to the
    // name step.
    assertTrue(PairingSteps.step(wizard) instanceof PhilipsPairingNameFragment);
    PairingSteps.nameDevice(wizard, "Study");
    // The name is written to the appliance itself, so it is read from the "name" field of the
    // purifier's "0/device" state.
    JobRun.until("the purifier takes the name", () -> "Study".equals(purifier.state("0/device").get("name").getAsString()));
    assertTrue(PairingSteps.step(wizard) instanceof PhilipsPairingFinishFragment);
    // Second thoughts: back to the name step for another name, then add another and back again.
    wizard.onBackPressed();
    assertTrue(PairingSteps.step(wizard) instanceof PhilipsPairingNameFragment);
    PairingSteps.nameDevice(wizard, "Reading nook");
    JobRun.until("the purifier takes the name", () -> "Reading nook".equals(purifier.state("0/device").get("name").getAsString()));
    assertTrue(PairingSteps.step(wizard) instanceof PhilipsPairingFinishFragment);
    JobRun.tap(wizard, R.id.philips_pair_finish_another_btn);
    assertTrue(PairingSteps.step(wizard) instanceof PhilipsPairingBeginFragment);
    // Back from the begin step reached through "another" returns to the finish step, which still
    // holds the second name.
    wizard.onBackPressed();
    assertTrue(PairingSteps.step(wizard) instanceof PhilipsPairingFinishFragment);
    assertEquals("Reading nook", ((TextView) wizard.findViewById(R.id.philips_pair_finish_name)).getText().toString());
    JobRun.tap(wizard, R.id.philips_pair_finish_ok_btn);
    PairingSteps.backHome(wizard, home);
    DeviceBean row = HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).getDevice(purifier.cppId);
    // The row is checked before waiting for the card, so a missing database entry fails with its
    // own message.
    assertNotNull("the purifier is not stored", row);
    JobRun.until("home shows the card", () -> JobRun.card(home, "Reading nook") != null);
    assertEquals("Reading nook", HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).getDevice(purifier.cppId).displayName);
  }
}
