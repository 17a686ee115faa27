/*
 * Feeds cloud-listed devices into the DeviceBridge store twice, then checks that the stored list
 * merges them by device id. It also checks that a stored entry still builds the appliance class
 * for its product type.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** MXCHIP devices that the cloud lists, as the store keeps them across a restart. */
@RunWith(RobolectricTestRunner.class)
public class PmcDeviceStoreRulesTest {

  /**
   * Only device_id, type, modelid and name are set, and modelid is the same for every device.
   */
  static DeviceContext listed(String id, String product, String name) throws Exception {
    return new DeviceContext(new JSONObject().put("device_id", id).put("type", product)
        .put("modelid", "AC0950/10").put("name", name));
  }

  @Test
  public void aListAgainAddsTheNewDeviceAndAStoredOneComesBackAsItsProduct() throws Exception {
    DeviceRepository store = new DeviceBridge();
    store.addPmcDevices(new ArrayList<>(Arrays.asList(listed("D1", "Unicorn", "Living room"))));
    // The same id in a later list is the same device; it doesn't undo the new one beside it.
    ArrayList<DeviceContext> again = new ArrayList<>(Arrays.asList(listed("D1", "Unicorn", "Living room"), listed("D5", "Nala", "Hall")));
    store.addPmcDevices(again);

    ArrayList<DeviceContext> stored = store.getPmcDevices();
    assertEquals(2, stored.size());
    assertTrue(stored.contains(listed("D5", "Nala", "Hall")));
    // A probe with the same id but blank type and name is still found, so DeviceContext equality
    // rests on the device id alone.
    DeviceContext living = stored.get(stored.indexOf(listed("D1", "", "")));
    assertEquals("Unicorn", living.type);
    // The factory picks the class from type, so Unicorn yields UnicornPurifierDevice.
    assertTrue(new ApplianceFactory(new DeviceInfoProvider()).create(living) instanceof UnicornPurifierDevice);
  }
}
