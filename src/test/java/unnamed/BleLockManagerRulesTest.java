/*
 * Robolectric tests that each BleLockManager scan reports only to the callback it was started
 * with. A manager is built on a Bluetooth adapter marked enabled and is given a timeout that the
 * first test reaches after 20 seconds of looper time. Scan results are injected by calling the
 * scanner's own scan callback with a result for a given address. The main looper is then drained
 * so results posted there are delivered. Heard logs every callback as text, so the order and
 * target of reports can be compared as strings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.os.Looper;
import androidx.appcompat.app.AppCompatActivity;
import com.valtedor.locklib.entity.DiscoveredBluetoothDevice;
import com.valtedor.locklib.service.ScannerCallBack;
import com.valtedor.locklib.utils.Code;
import java.time.Duration;
import java.util.List;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** BleLockManager's scans: what each scan reports, and to which callback. */
@RunWith(RobolectricTestRunner.class)
public class BleLockManagerRulesTest {

  static class Heard implements ScannerCallBack {
    final StringBuilder calls = new StringBuilder();
    public void callDevice(DiscoveredBluetoothDevice device) { calls.append("device:").append(device.getAddress()).append(';'); }
    public void callDevices(List<DiscoveredBluetoothDevice> devices) { calls.append("devices;"); }
    public void onErro(Code type) { calls.append("error;"); }
  }

  private static BleLockManager manager() {
    // The adapter is marked enabled before construction, so the manager sees Bluetooth as on from
    // the start.
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    BleLockManager manager = new BleLockManager(Robolectric.buildActivity(AppCompatActivity.class).setup().get());
    // 20 000 matches the 20 seconds the first test idles for before it expects the timeout error.
    manager.setOutTimes(20_000);
    return manager;
  }

  /** A device at this address answers the running scan. */
  private static void seen(BleLockManager manager, String address) {
    ((ScannerImpl) manager.scanner).scanCallback.onScanResult(1,
        new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address), null, -40, 0));
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void aScanAllAfterAnEndedOneReportsToItsOwnCallbackOnly() {
    BleLockManager manager = manager();
    Heard first = new Heard();
    Heard second = new Heard();
    manager.scanAll(first);
    // Advancing the clock by the full timeout ends the first scan with a single error call.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
    assertEquals("error;", first.calls.toString());
    manager.scanAll(second);
    seen(manager, "B0:F8:93:96:FB:01");
    // The first callback's log is unchanged, so the ended scan's callback did not receive the
    // second scan's result.
    assertEquals("error;", first.calls.toString());
    // scanAll reports through callDevices, not callDevice.
    assertEquals("devices;", second.calls.toString());
  }

  @Test
  public void aScanForAnotherDeviceReportsToItsOwnCallbackOnly() {
    BleLockManager manager = manager();
    Heard first = new Heard();
    Heard second = new Heard();
    manager.scan("B0:F8:93:96:FB:01", first);
    seen(manager, "B0:F8:93:96:FB:01");
    assertEquals("device:B0:F8:93:96:FB:01;", first.calls.toString());
    // Its result for the new address must reach only the second callback, leaving the first one's
    // log as it was.
    manager.scan("B0:F8:93:96:FB:02", second);
    seen(manager, "B0:F8:93:96:FB:02");
    assertEquals("device:B0:F8:93:96:FB:01;", first.calls.toString());
    assertEquals("device:B0:F8:93:96:FB:02;", second.calls.toString());
  }
}
