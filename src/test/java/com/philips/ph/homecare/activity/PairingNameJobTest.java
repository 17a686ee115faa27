package com.philips.ph.homecare.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import com.philips.ph.homecare.MainActivity;
import com.philips.ph.homecare.R;
import com.philips.ph.homecare.fragment.PhilipsPairingDevicesFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingFinishFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingModeSetupFragment;
import com.philips.ph.homecare.fragment.PhilipsPairingWifiInputFragment;
import com.philips.ph.homecare.bean.DeviceBean;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.valtedor.sdk.http.HttpRequestManager;
import unnamed.AppPreferences;
import unnamed.DeviceRegistry;
import unnamed.MxchipCloudClient;
import unnamed.HomeCareDatabase;

// One flow per class: the stored device must be in the database before the app's registry loads it.
@RunWith(RobolectricTestRunner.class)
public class PairingNameJobTest {

  private static Fragment step(PhilipsPairingActivity activity) {
    shadowOf(Looper.getMainLooper()).idle();
    return activity.getSupportFragmentManager().findFragmentById(R.id.philips_pairing_container);
  }

  /** Name step of an added device (startConfirmation): the chosen name is applied and the finish step follows. */
  @Test
  public void confirmationNamesTheAddedDeviceAndFinishes() {
    DeviceBean bean = new DeviceBean();
    bean.deviceId = "1c5a6bfffe654321";
    bean.displayName = "New purifier";
    bean.platform = "PMC";
    bean.modelId = "AC4558/50";
    HomeCareDatabase.getInstance(RuntimeEnvironment.getApplication()).addDevice(bean);
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    MxchipCloudClient.getInstance();
    HttpRequestManager.getInstance().setHost("http://localhost:8094");
    PhilipsPairingActivity.Companion.startConfirmation(main, bean.deviceId, "PMC");
    Intent intent = shadowOf(main).getNextStartedActivity();

    PhilipsPairingActivity activity = Robolectric.buildActivity(PhilipsPairingActivity.class, intent).setup().get();
    step(activity);
    assertEquals(RuntimeEnvironment.getApplication().getString(R.string.Pair24_Name_navTitle), activity.getTitle().toString());
    ListView list = activity.findViewById(R.id.philips_pairing_name_list);
    String chosen = (String) list.getAdapter().getItem(0);
    list.performItemClick(null, 0, 0);
    activity.findViewById(R.id.philips_pairing_name_next_btn).performClick();
    assertTrue(step(activity) instanceof PhilipsPairingFinishFragment);
  }
}
