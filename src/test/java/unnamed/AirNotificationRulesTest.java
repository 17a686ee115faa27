/*
 * Stores one simulated PMC device in the app database and checks which notification sections
 * AirNotificationS1Presenter offers for it. It then checks that an id with no stored device leaves
 * the presenter without an appliance. The no-op view exists only to satisfy the presenter's
 * constructor.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.philips.ph.homecare.bean.DeviceBean;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which notification sections each presenter offers for a device. */
// The appliance store loads once per class, so the stored device is seen first.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
@RunWith(RobolectricTestRunner.class)
public class AirNotificationRulesTest {

  static final AirNotificationPresenter.AirNotificationView VIEW =
      new AirNotificationPresenter.AirNotificationView() {
        @Override public void onEnabledChanged(boolean enabled) {}
        @Override public void onStateUpdated(AirNotificationState state) {}
        @Override public void onHumidityUpdated() {}
      };

  @Test
  public void localPurifierOfTheOlderProtocolOffersReadingAndErrorButNotHumidity() {
    DeviceBean bean = new DeviceBean();
    bean.deviceId = "a0b1c2d3e4f5";
    bean.displayName = "Hall";
    // The stored platform and simulator flag decide the appliance the presenter finds under this
    // id.
    bean.platform = "PMC";
    bean.simulator = true;
    HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).addDevice(bean);
    AirNotificationS1Presenter presenter = new AirNotificationS1Presenter("a0b1c2d3e4f5", VIEW);
    assertTrue(presenter.isReadingSupported());
    assertTrue(presenter.isErrorSupported());
    assertFalse(presenter.isHumiditySupported());
  }

  @Test
  public void unknownDeviceLeavesTheS1PresenterWithoutAnAppliance() {
    // No stored device has this id, so no appliance is built.
    assertNull(new AirNotificationS1Presenter("ffffffffffff", VIEW).getAppliance());
  }
}
