/*
 * Pairs an MXCHIP appliance through its setup access point, with one failing round before the
 * successful one. toTheAccessPoint performs the shared steps: "another device", the home Wi-Fi
 * details, the setup button, and joining the appliance's network. In the wrong-password round, the
 * test waits for the progress text, moves the phone back and advances 60 s until a
 * discovery-timeout error appears. Retry returns to the begin step. The right password reaches the
 * name step, and a further minute is advanced to check that nothing replaces it before naming.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.fragment.PhilipsPairingBeginFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingErrorFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingFinishFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingHomeWifiCheckFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingNameFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.mxchip.Purifier;
import standin.softap.SoftApStandIn;
import unnamed.HomeCareDatabase;

/** Adding an MXCHIP appliance through its own access point (SoftAP), from home's add menu. */
@RunWith(RobolectricTestRunner.class)
public class PairingMxchipSoftApJobTest {

  /**
   * Another device: the home Wi-Fi's name and password, the appliance's setup mode, the phone on
   * its network; with a wrong password the appliance is not found; with the right one it joins the
   * home Wi-Fi and the cloud binds it; named, it shows on home.
   */
  @Test
  public void mxchipApplianceJoinsThroughItsAccessPointAndIsAddedUnderTheNameGiven() throws Exception {
    MainActivity home = JobRun.home();
    PairingSteps.phoneOn("Home AP");
    SoftApStandIn.MxchipModule appliance = SoftApStandIn.start().mxchip;
    appliance.enterSetupMode();
    PhilipsPairingActivity wizard = PairingSteps.openWizard(home);
    // Upstairs with a wrong password: the appliance takes it but can't join, and the phone goes
    // back to the Wi-Fi; the app looks for the appliance there for 60 s, then says it was not
    // found; retry starts again from the beginning.
    toTheAccessPoint(wizard, "Upstairs", "blue door 8");
    // The progress container showing the connect-home-Wi-Fi text marks that the appliance has
    // received the Wi-Fi details.
    JobRun.until("the appliance has the Wi-Fi details", () -> JobRun.shows(wizard.findViewById(R.id.philips_pair_step3_progress_container),
        wizard.getString(R.string.PhilipsPair_SetupProgressConnectHomeWiFi)));
    PairingSteps.joinWifi("Upstairs");
    // A full 60 s step lets the app's search for the appliance on that network run out, leading to
    // the discovery-timeout error.
    JobRun.advance(60_000);
    JobRun.until("the error screen", () -> PairingSteps.step(wizard) instanceof PhilipsPairingErrorFragment);
    assertEquals(wizard.getString(R.string.PhilipsPairErrorDiscoveryTimeoutTitle), ((TextView) wizard.findViewById(R.id.philips_pairing_error_title)).getText().toString());
    JobRun.tap(wizard, R.id.philips_pairing_error_retry_btn);
    // Retry here returns to the begin step, so start must be tapped before the access-point steps
    // run again.
    assertTrue(PairingSteps.step(wizard) instanceof PhilipsPairingBeginFragment);
    JobRun.tap(wizard, R.id.philips_pairing_start_btn);
    toTheAccessPoint(wizard, "Home AP", "sunflower 42");
    // The name step arrives while the phone is still on the appliance's network; the phone is
    // moved back to the home Wi-Fi only afterwards.
    JobRun.until("the appliance takes the Wi-Fi and the cloud binds it", () -> PairingSteps.step(wizard) instanceof PhilipsPairingNameFragment);
    assertEquals("Home AP", appliance.joinedSsid);
    PairingSteps.joinWifi("Home AP");
    JobRun.advance(60_000); // a minute to think of a name: the pairing has ended, nothing else comes
    // Had any timer of the first or second round still been running, this minute would have
    // replaced the name step.
    assertTrue("the pairing ends once", PairingSteps.step(wizard) instanceof PhilipsPairingNameFragment);
    PairingSteps.nameDevice(wizard, "Nursery");
    JobRun.until("the appliance takes the name", () -> "Nursery".equals(Purifier.find(appliance.deviceId).get("name")));
    assertTrue(PairingSteps.step(wizard) instanceof PhilipsPairingFinishFragment);
    JobRun.tap(wizard, R.id.philips_pair_finish_ok_btn);
    PairingSteps.backHome(wizard, home);
    JobRun.until("home shows the card", () -> JobRun.card(home, "Nursery") != null);
    assertEquals("Nursery", HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).getDevice(appliance.deviceId).displayName);
  }

  /** The search's "another device", the home Wi-Fi given, then the appliance's access point joined. */
  private static void toTheAccessPoint(PhilipsPairingActivity wizard, String ssid, String password) throws Exception {
    // Waits for the search to offer "another device" before tapping it, since the option only
    // appears after searching has run.
    JobRun.until("the search offers another device", () -> wizard.findViewById(R.id.philips_pairing_searching_another).isShown());
    JobRun.tap(wizard, R.id.philips_pairing_searching_another);
    JobRun.until("the home Wi-Fi is asked for", () -> PairingSteps.step(wizard) instanceof PhilipsPairingHomeWifiCheckFragment);
    PairingSteps.enterWifi(wizard, ssid, password);
    JobRun.tap(wizard, R.id.philips_pairing_mode_setup_btn);
    // Moves the phone onto the appliance's access point by its network name, so the wizard can
    // hand over the Wi-Fi details.
    PairingSteps.joinInWifiSettings(wizard, "PHILIPS Setup");
  }
}
