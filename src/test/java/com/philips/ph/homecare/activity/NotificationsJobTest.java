package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import androidx.recyclerview.widget.RecyclerView;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.bean.DeviceBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.valtedor.sdk.http.HttpRequestManager;
import unnamed.DeviceRegistry;
import unnamed.HomeCareDatabase;

/** J9: notification settings, from the settings entry to one device's notification screen. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsJobTest {

  static void store(String id, String name) {
    DeviceBean bean = new DeviceBean();
    bean.deviceId = id;
    bean.displayName = name;
    bean.platform = "PMC";
    bean.simulator = true;
    HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).addDevice(bean);
  }

  @Test
  public void deviceRowListsDevicesAndOpensTheChosenDevicesNotifications() {
    store("a0b1c2d3e4f5", "Living room");
    store("a0b1c2d3e4f6", "Bedroom");
    // The cloud host comes from withheld keys (empty here); point the cloud client at the local
    // default so its requests fail as network errors.
    DeviceRegistry.getInstance().getSyncClient(RuntimeEnvironment.getApplication());
    HttpRequestManager.getInstance().setHost("http://localhost:8094");
    Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
    NotificationsActivity.Companion.start(caller);
    Intent toNotifications = shadowOf(caller).getNextStartedActivity();
    Activity notifications = Robolectric.buildActivity(NotificationsActivity.class, toNotifications).setup().get();
    shadowOf(Looper.getMainLooper()).idle();

    View deviceRow = notifications.findViewById(R.id.notification_device_id);
    assertEquals(View.VISIBLE, deviceRow.getVisibility());
    deviceRow.performClick();
    Intent toList = shadowOf(notifications).getNextStartedActivity();
    assertEquals(DeviceListActivity.class.getName(), toList.getComponent().getClassName());
    assertEquals(4, toList.getIntExtra("intent", 0));

    Activity list = Robolectric.buildActivity(DeviceListActivity.class, toList).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView recycler = list.findViewById(R.id.device_settings_list_id);
    recycler.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
    recycler.layout(0, 0, 1080, 1920);
    assertEquals(2, recycler.getAdapter().getItemCount());
    recycler.getChildAt(1).performClick();
    Intent toDevice = shadowOf(list).getNextStartedActivity();
    assertEquals(AirNotificationActivity.class.getName(), toDevice.getComponent().getClassName());
    assertEquals("PMC", toDevice.getStringExtra("type"));

    AirNotificationActivity screen =
        Robolectric.buildActivity(AirNotificationActivity.class, toDevice).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertNotNull("no S1 settings for the purifier",
        screen.getSupportFragmentManager().findFragmentByTag("s1"));
  }
}
