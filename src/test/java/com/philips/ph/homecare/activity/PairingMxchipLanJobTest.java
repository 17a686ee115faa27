/*
 * Pairs an MXCHIP purifier the account has not yet bound. Purifier "D3" is handed to
 * MxchipLanStandIn before home opens, so the LAN search can list it by id. Tapping it binds it at
 * MxchipCloudStandIn without any Wi-Fi steps. The name is confirmed in the Purifier record, and
 * the home card and the database row are checked under purifier.id.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.fragment.PhilipsPairingFinishFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingNameFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.mxchip.MxchipCloudStandIn;
import standin.mxchip.MxchipLanStandIn;
import standin.mxchip.Purifier;
import unnamed.HomeCareDatabase;

/** Adding an MXCHIP appliance that is already on the home network, from home's add menu. */
@RunWith(RobolectricTestRunner.class)
public class PairingMxchipLanJobTest {

  /** A purifier the account hasn't bound answers on the LAN: listed, tapped, bound at the cloud, named; its card on home. */
  @Test
  public void mxchipPurifierOnTheLanIsBoundAndAddedUnderTheNameGiven() throws Exception {
    Purifier purifier = Purifier.find("D3");
    // The LAN answerer is given its device before home starts, so it is in place when the search
    // begins.
    MxchipLanStandIn.start().device = purifier;
    MainActivity home = JobRun.home();
    PairingSteps.phoneOn("Home AP");
    PhilipsPairingActivity wizard = PairingSteps.openWizard(home);
    PairingSteps.tapFoundDevice(wizard, "the purifier", PairingSteps.withId(purifier.id));
    JobRun.until("the cloud binds it", () -> PairingSteps.step(wizard) instanceof PhilipsPairingNameFragment);
    // The bind is checked only after the name step appears, since the wizard reaches that step
    // once the cloud has bound the purifier.
    assertTrue(MxchipCloudStandIn.start().boundDevices().contains(purifier.id));
    PairingSteps.nameDevice(wizard, "Guest room");
    JobRun.until("the purifier takes the name", () -> "Guest room".equals(purifier.get("name")));
    assertTrue(PairingSteps.step(wizard) instanceof PhilipsPairingFinishFragment);
    JobRun.tap(wizard, R.id.philips_pair_finish_ok_btn);
    PairingSteps.backHome(wizard, home);
    JobRun.until("home shows the card", () -> JobRun.card(home, "Guest room") != null);
    assertEquals("Guest room", HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).getDevice(purifier.id).displayName);
  }
}
