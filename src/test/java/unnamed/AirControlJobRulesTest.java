/*
 * Builds purifier appliances through the device registry's auth provider from a minimal device
 * JSON, then feeds them hand-made ports. The tests check how the model name picks a class, how the
 * Status port selects the current mode and how the filtRd port fills in filter life. The last
 * tests drive PurifierWorkMode on its own: numeric codes, display names and equality.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.philips.cl.daconnect.device_control.model.remote.port.Port;
import io.bravotia.philips.model.PHFilter;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Rules of the purifier models behind the control screen. */
@RunWith(RobolectricTestRunner.class)
public class AirControlJobRulesTest {

  private static BasePurifierAppliance appliance(String model) throws Exception {
    DeviceHolder holder = new DeviceHolder(new JSONObject()
        .put("id", "pda-device-1").put("ctn", model).put("friendlyName", "Kitchen"));
    holder.modelName = model;
    // The class comes from the model name, set as both ctn and holder.modelName. The cast fails if
    // the model doesn't build a purifier.
    return (BasePurifierAppliance) DeviceRegistry.Companion.getInstance().getAuthProvider().buildAppliance(holder);
  }

  private static Port port(String name, Object... keyValues) {
    Map<String, Object> properties = new HashMap<>();
    // Arguments alternate key and value. An odd count throws when keyValues[i + 1] runs past the
    // end.
    for (int i = 0; i < keyValues.length; i += 2) properties.put((String) keyValues[i], keyValues[i + 1]);
    return new Port(name, properties);
  }

  @Test
  public void modelNameChoosesTheModelClass() throws Exception {
    assertEquals(Ac0650Appliance.class, appliance("AC0650/10").getClass());
    // AC0721/20 still yields Ac0720Appliance, so several model numbers share one class.
    assertEquals(Ac0720Appliance.class, appliance("AC0721/20").getClass());
  }

  @Test
  public void currentModeIsTheModeWhoseValueTheStatusPortReports() throws Exception {
    BasePurifierAppliance purifier = appliance("AC0720/10");
    assertNull("no status port yet", purifier.getCurrentMode2());
    purifier.applyPort(port("Status", "D0310C", 18));
    PurifierWorkMode mode = purifier.getCurrentMode2();
    assertEquals(18, mode.value);
    // The mode found by matching the reported value 18 is the same instance as the third entry of
    // getModes.
    assertSame(purifier.getModes()[2], mode);
    purifier.applyPort(port("Status", "D0310C", 99));
    assertNull("unknown mode value", purifier.getCurrentMode2());
  }

  @Test
  public void filterLifeComesFromTheFilterReadPort() throws Exception {
    BasePurifierAppliance purifier = appliance("AC0650/10");
    PHFilter filter = new PHFilter("main", 4800, 0);
    // The cast picks the String overload. With no filtRd port yet, the filter is left as it was.
    purifier.updatePrimaryFilter(filter, (String) null);
    assertEquals("no filter port: untouched", 0, filter.remainingTime);

    // D0520D and D05207 feed the primary filter's remaining and total life; D0540E and D05408 feed
    // the secondary filter's.
    purifier.applyPort(port("filtRd", "D0520D", 1200, "D05207", 2400, "D0540E", 300, "D05408", 0));
    purifier.updatePrimaryFilter(filter, (String) null);
    assertEquals(2400, filter.lifetime);
    assertEquals(1200, filter.remainingTime);
    assertTrue(filter.visible);

    PHFilter secondary = new PHFilter("pre", 720, 0);
    purifier.updateSecondaryFilter(secondary, (String) null);
    // A reported lifetime of 0 is not applied, so 720 stays, while the remaining 300 is applied.
    assertEquals("reported lifetime 0 keeps the filter's own", 720, secondary.lifetime);
    assertEquals(300, secondary.remainingTime);
  }

  @Test
  public void unknownRemainingLifeHidesTheFilter() throws Exception {
    BasePurifierAppliance purifier = appliance("AC0650/10");
    // 0xFFFF as the remaining life is treated as unknown and hides the filter rather than showing
    // 65535.
    purifier.applyPort(port("filtRd", "D0520D", 0xFFFF));
    PHFilter filter = new PHFilter("main", 4800, 0);
    purifier.updatePrimaryFilter(filter, (String) null);
    assertFalse(filter.visible);
  }

  @Test
  public void modeCodesOneToTenAreFanSpeeds() {
    PurifierWorkMode mode = new PurifierWorkMode();
    // Codes 1 to 10 keep their digits as modeId, with modeType 2. Code 11 falls outside that range
    // and becomes undefined, with type 1.
    mode.setModeFromCode(3);
    assertEquals("3", mode.modeId);
    assertEquals(2, mode.modeType);
    mode.setModeFromCode(11);
    assertEquals("undefined", mode.modeId);
    assertEquals(1, mode.modeType);
  }

  @Test
  public void displayNamesAndSpeedLevelsMapToModeIds() {
    // The name Sleep sets protocolVersion 11 and modeId silent. The level name Mid gives
    // marsSpeed2 with modeType 2.
    PurifierWorkMode byName = new PurifierWorkMode("3", "Sleep", 0);
    assertEquals(11, byName.protocolVersion);
    assertEquals("silent", byName.modeId);
    PurifierWorkMode byLevel = new PurifierWorkMode("4", "Mid", 0);
    assertEquals("marsSpeed2", byLevel.modeId);
    assertEquals(2, byLevel.modeType);
  }

  @Test
  public void modesAreEqualByKeyValueAndType() {
    // The third argument is left out of equals, so 0 and 5 compare equal while values 17 and 18
    // don't.
    assertEquals(new PurifierWorkMode("D0310C", 17, 0), new PurifierWorkMode("D0310C", 17, 5));
    assertFalse(new PurifierWorkMode("D0310C", 17, 0).equals(new PurifierWorkMode("D0310C", 18, 0)));
  }
}
