/*
 * Accepts the add-device sheets for the two appliances that DiCommStandIn serves, then checks that
 * each resulting card opens the matching control screen. Sheets arrive one at a time, so the first
 * polling loop handles whichever sheet is showing on each pass: it adds ours and cancels any
 * other. A second loop cancels leftover sheets until none remains. Cards are then found by the
 * names the appliances report in their 0/device state.
 */
package com.philips.ph.homecare.fragment;

import static com.philips.ph.homecare.JobRun.card;
import static com.philips.ph.homecare.fragment.HomeJobTest.sheet;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.activity.AirControlContainerActivity;
import com.philips.ph.homecare.activity.RvcControlActivity;
import com.philips.ph.homecare.fragment.sheet.DeviceConnectLayerFragment;
import java.util.HashSet;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.dicomm.DiCommStandIn;

/** Devices found near home, offered on home's add-device sheet. */
@RunWith(RobolectricTestRunner.class)
public class NearbyDevicesJobTest {

  /**
   * The user adds the two appliances of this machine's network as their sheets come, one after
   * another, and cancels any other (another process's); each card opens its control screen.
   */
  @Test
  public void nearbyDevicesAreOfferedOneAfterAnotherAndEachCardOpensItsControlScreen() throws Exception {
    MainActivity home = JobRun.home();
    DiCommStandIn nearby = DiCommStandIn.start();
    Set<String> added = new HashSet<>();
    // Each pass handles at most one sheet. The condition turns true only once both ids are in the
    // set, so a sheet offered twice for the same appliance adds nothing new.
    JobRun.until("the nearby robot and purifier offered", () -> {
      DeviceConnectLayerFragment sheet = sheet(home);
      // The dialog is checked as well as the fragment, since a DialogFragment can exist without a
      // showing dialog, and findViewById on a null dialog would throw.
      if (sheet != null && sheet.getDialog() != null) {
        String id = sheet.getPairingDevice().getAppliance().getDeviceId();
        // Matching on the cpp ids keeps appliances of other processes from being added; cancelling
        // them lets the next sheet come.
        boolean ours = id.equals(nearby.robot.cppId) || id.equals(nearby.purifier.cppId);
        if (ours) added.add(id);
        sheet.getDialog().findViewById(ours ? R.id.device_connect_layer_add : R.id.device_connect_layer_cancel).performClick();
      }
      return added.size() == 2;
    });
    // Any sheet still queued after both adds is cancelled, so no sheet is left over home before
    // its cards are used.
    JobRun.until("the sheets gone", () -> {
      DeviceConnectLayerFragment sheet = sheet(home);
      if (sheet != null && sheet.getDialog() != null) sheet.getDialog().findViewById(R.id.device_connect_layer_cancel).performClick();
      return sheet(home) == null;
    });

    // A card shows the name each appliance reports under 0/device, not its id, so the names are
    // read from the appliances' state.
    String robotName = nearby.robot.state("0/device").get("name").getAsString();
    String purifierName = nearby.purifier.state("0/device").get("name").getAsString();
    View robot = card(home, robotName);
    assertNotNull("no card for the added robot", robot);
    robot.performClick();
    // JobRun.next returns the activity started by the click, and its title must equal the
    // appliance's name.
    RvcControlActivity vacuum = JobRun.next(RvcControlActivity.class);
    assertEquals(robotName, String.valueOf(vacuum.getTitle()));

    View purifier = card(home, purifierName);
    assertNotNull("no card for the added purifier", purifier);
    purifier.performClick();
    AirControlContainerActivity control = JobRun.next(AirControlContainerActivity.class);
    assertEquals(purifierName, String.valueOf(control.getTitle()));
  }
}
