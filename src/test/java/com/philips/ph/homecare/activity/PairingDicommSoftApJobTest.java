/*
 * Pairs a DiComm appliance through its setup access point. The search's "another device" option
 * leads to the home Wi-Fi input, and the setup button chooses the access-point path. The phone
 * then joins the appliance's network, which hands over the Wi-Fi details; appliance.lan becomes
 * non-null once the appliance has joined. With the phone back on that network, the app must find
 * the appliance on the LAN by matching the MAC address read from it, looking again every 30 s.
 * Naming writes to the appliance's "0/device" state, and home and the database must show the name.
 */
package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.fragment.PhilipsPairingFinishFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingHomeWifiCheckFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingNameFragment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.softap.SoftApStandIn;
import unnamed.Device2;
import unnamed.DeviceManager;
import unnamed.HomeCareDatabase;

/** Adding a DiComm appliance through its own access point (the SoftAP check finds no MXCHIP module), from home's add menu. */
@RunWith(RobolectricTestRunner.class)
public class PairingDicommSoftApJobTest {

  /**
   * Another device: the home Wi-Fi's name and password, the appliance in setup mode, the phone on
   * its network; the appliance takes the Wi-Fi and is found on the home network; named, it shows on home.
   */
  @Test
  public void dicommApplianceJoinsThroughItsAccessPointAndIsAddedUnderTheNameGiven() throws Exception {
    MainActivity home = JobRun.home();
    PairingSteps.phoneOn("Home AP");
    SoftApStandIn.DicommModule appliance = SoftApStandIn.start().dicomm;
    // Setup mode is entered before the wizard opens, so the appliance's access point already
    // exists when the phone is sent to it.
    appliance.enterSetupMode();
    PhilipsPairingActivity wizard = PairingSteps.openWizard(home);
    // The "another device" option appears only after the search has run for a while, hence the
    // wait rather than an immediate tap.
    JobRun.until("the search offers another device", () -> wizard.findViewById(R.id.philips_pairing_searching_another).isShown());
    JobRun.tap(wizard, R.id.philips_pairing_searching_another);
    JobRun.until("the home Wi-Fi is asked for", () -> PairingSteps.step(wizard) instanceof PhilipsPairingHomeWifiCheckFragment);
    PairingSteps.enterWifi(wizard, "Upstairs", "blue door 7");
    // The setup button, not the next button, starts the access-point path.
    JobRun.tap(wizard, R.id.philips_pairing_mode_setup_btn);
    PairingSteps.joinInWifiSettings(wizard, "PHILIPS Setup");
    // appliance.lan is set once the appliance has joined a network; joinedSsid records which one.
    JobRun.until("the appliance joins the Wi-Fi", () -> appliance.lan != null);
    assertEquals("Upstairs", appliance.joinedSsid);
    // The phone must be back on the network the appliance joined before the LAN search can find
    // it.
    PairingSteps.joinWifi("Upstairs");
    // The wait ends either at the name step or when DeviceManager's found map holds the appliance
    // under its cppId with the MAC the appliance reports.
    JobRun.until("the search on the home network reads the appliance's MAC", () -> {
      if (PairingSteps.step(wizard) instanceof PhilipsPairingNameFragment) return true; // it had the MAC at its first look
      Device2 found = DeviceManager.getInstance().found.get(appliance.lan.cppId);
      return found != null && appliance.macAddress.equals(found.getMacAddress());
    });
    // If the first look did not already finish pairing, the clock is moved one 30 s period so the
    // app's next look runs; otherwise the clock is left alone.
    if (!(PairingSteps.step(wizard) instanceof PhilipsPairingNameFragment)) JobRun.advance(30_000); // the app looks again every 30 s
    JobRun.until("the app finds it on the home network", () -> PairingSteps.step(wizard) instanceof PhilipsPairingNameFragment);
    PairingSteps.nameDevice(wizard, "Hallway");
    JobRun.until("the appliance takes the name", () -> "Hallway".equals(appliance.lan.state("0/device").get("name").getAsString()));
    assertTrue(PairingSteps.step(wizard) instanceof PhilipsPairingFinishFragment);
    JobRun.tap(wizard, R.id.philips_pair_finish_ok_btn);
    PairingSteps.backHome(wizard, home);
    JobRun.until("home shows the card", () -> JobRun.card(home, "Hallway") != null);
    assertEquals("Hallway", HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).getDevice(appliance.lan.cppId).displayName);
  }
}
