/*
 * Checks WifiPairingController.containsSsidInList, which decides whether an SSID already counts as
 * listed, using a controller built on a bare pairing fragment and released at the end.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.philips.ph.homecare.fragment.PhilipsPairingCommunicationFragment;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** WifiPairingController: which networks go into the Wi-Fi list the user picks the home network from. */
@RunWith(RobolectricTestRunner.class)
public class PairingJobTest {

  @Test
  public void blankSsidsCountAsListedAndOthersMatchExactly() {
    WifiPairingController controller =
        new WifiPairingController(new PhilipsPairingCommunicationFragment(), RuntimeEnvironment.getApplication());
    ArrayList<WifiNetworkItem> list = new ArrayList<>();
    // A null or empty SSID counts as listed even in an empty list, while a real name needs an
    // entry.
    assertTrue(controller.containsSsidInList(list, null));
    assertTrue(controller.containsSsidInList(list, ""));
    assertFalse(controller.containsSsidInList(list, "Home AP"));
    list.add(new WifiNetworkItem("Home AP", -40));
    assertTrue(controller.containsSsidInList(list, "Home AP"));
    // Matching is case-sensitive, so home ap doesn't match Home AP.
    assertFalse(controller.containsSsidInList(list, "home ap"));
    // Releases the controller, since it was built over the application context.
    controller.release();
  }
}
