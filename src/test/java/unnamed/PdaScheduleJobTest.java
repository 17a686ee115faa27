package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.philips.cl.daconnect.device_control.model.remote.port.Port;
import com.philips.ph.homecare.activity.PhilipsScheduleActivity;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A cloud purifier, built as PdaClient builds it, is the air device SchedulePresenter casts to. */
@RunWith(RobolectricTestRunner.class)
public class PdaScheduleJobTest {

  @Test
  public void schedulePresenterAcceptsACloudPurifier() throws Exception {
    PdaClient client = DeviceRegistry.Companion.getInstance().getAuthProvider();
    DeviceHolder holder = new DeviceHolder(new JSONObject()
        .put("id", "pda-schedule-1").put("ctn", "AC0720/10").put("friendlyName", "Kitchen"));
    holder.modelName = "AC0720/10";
    PdaAppliance appliance = client.buildAppliance(holder);
    assertTrue(appliance instanceof AbstractPhilipsAirDevice);

    Map<String, Object> properties = new HashMap<>();
    properties.put("D0310C", 18);
    appliance.applyPort(new Port("Status", properties));
    DeviceControl control = (DeviceControl) appliance;
    assertEquals(18, control.getMode());
    assertEquals(18, control.getCurrentMode().value);

    client.getAppliances().add(appliance);
    try {
      SchedulePresenter presenter = new SchedulePresenter(appliance.getId(),
          Robolectric.buildActivity(PhilipsScheduleActivity.class).get());
      assertSame(appliance, presenter.device);
    } finally {
      client.getAppliances().remove(appliance);
    }
  }
}
