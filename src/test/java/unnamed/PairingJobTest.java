/*
 * Robolectric tests for the pairing flow: which SSIDs count as already present in the Wi-Fi list,
 * and how a connection check ends when its server never answers. The list test runs the
 * controller's lookup with null, blank and differently cased names. The check test opens a local
 * server socket that accepts connections but never replies. It then runs one check group on a
 * single-thread executor and waits until the group's completion callback has fired.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.philips.ph.homecare.JobRun;
import com.philips.ph.homecare.fragment.PhilipsPairingCommunicationFragment;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * WifiPairingController: which networks go into the Wi-Fi list the user picks the home network from;
 * the connection test's server checks.
 */
@RunWith(RobolectricTestRunner.class)
public class PairingJobTest {

  @Test
  public void blankSsidsCountAsListedAndOthersMatchExactly() {
    WifiPairingController controller =
        new WifiPairingController(new PhilipsPairingCommunicationFragment(), RuntimeEnvironment.getApplication());
    ArrayList<WifiNetworkItem> list = new ArrayList<>();
    // Null and empty names count as present, even in an empty list.
    assertTrue(controller.containsSsidInList(list, null));
    assertTrue(controller.containsSsidInList(list, ""));
    assertFalse(controller.containsSsidInList(list, "Home AP"));
    list.add(new WifiNetworkItem("Home AP", -40));
    assertTrue(controller.containsSsidInList(list, "Home AP"));
    // The match is case-sensitive, so a lower-case name is not found.
    assertFalse(controller.containsSsidInList(list, "home ap"));
    controller.release();
  }

  @Test
  public void aServerThatTakesTheConnectionButNeverAnswersFailsItsCheck() throws Exception {
    // Port 0 lets the system pick a free port, and try-with-resources closes the socket when the
    // test ends.
    try (ServerSocket server = new ServerSocket(0)) {
      CheckItem item = new CheckItem();
      item.url = "http://127.0.0.1:" + server.getLocalPort() + "/";
      ConnectionCheckGroup group = new ConnectionCheckGroup();
      group.checks.add(item);
      List<ConnectionCheckGroup> finished = new ArrayList<>();
      group.start(Executors.newSingleThreadExecutor(), finished::add);
      // The test continues only once the group has reported itself finished through the callback.
      JobRun.until("the check's end", () -> !finished.isEmpty());
      assertEquals(List.of(group), finished);
      assertEquals(2, item.status);
    }
  }
}
