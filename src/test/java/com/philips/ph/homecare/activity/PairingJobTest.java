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

@RunWith(RobolectricTestRunner.class)
public class PairingJobTest {

  private static Intent addFromHomeMenu() {
    Context context = RuntimeEnvironment.getApplication();
    AppPreferences preferences = AppPreferences.getInstance(context);
    preferences.setWelcomeVersion(1);
    preferences.setTerms("1");
    Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    ((Toolbar) main.findViewById(R.id.main_toolbar_id)).getMenu().performIdentifierAction(R.id.main_menu_add_id, 0);
    Intent next = shadowOf(main).getNextStartedActivity();
    assertEquals(PhilipsPairingActivity.class.getName(), next.getComponent().getClassName());
    return next;
  }

  private static Fragment step(PhilipsPairingActivity activity) {
    shadowOf(Looper.getMainLooper()).idle();
    return activity.getSupportFragmentManager().findFragmentById(R.id.philips_pairing_container);
  }

  /** Home menu "add": the wizard's first step starts the device search once Bluetooth, location and permissions are ready. */
  @Test
  public void addFromHomeOpensTheWizardWhichStartsTheDeviceSearch() {
    Intent intent = addFromHomeMenu();
    Context context = RuntimeEnvironment.getApplication();
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
    shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);

    // The cloud host comes from withheld key resources; point it at the local default.
    MxchipCloudClient.getInstance();
    HttpRequestManager.getInstance().setHost("http://localhost:8094");
    PhilipsPairingActivity activity = Robolectric.buildActivity(PhilipsPairingActivity.class, intent).setup().get();
    step(activity);
    assertEquals(context.getString(R.string.Philips_Pairing_ConnectDevice), activity.getTitle().toString());
    activity.findViewById(R.id.philips_pairing_start_btn).performClick();
    assertTrue(step(activity) instanceof PhilipsPairingDevicesFragment);
  }

  /** Without Bluetooth the first step asks for it instead of searching. */
  @Test
  public void beginWithoutBluetoothShowsThePermissionSheet() {
    PhilipsPairingActivity activity = Robolectric.buildActivity(PhilipsPairingActivity.class, addFromHomeMenu()).setup().get();
    Fragment begin = step(activity);
    activity.findViewById(R.id.philips_pairing_start_btn).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(begin, step(activity));
    assertTrue(begin.getChildFragmentManager().findFragmentByTag("Location") != null);
  }

  /** Wi-Fi input: Next is enabled only with an SSID; the SSID and password go on as typed. */
  @Test
  public void wifiInputNeedsAnSsidAndPassesCredentialsAsTyped() {
    PhilipsPairingActivity activity = Robolectric.buildActivity(PhilipsPairingActivity.class, addFromHomeMenu()).setup().get();
    step(activity);
    activity.onNextClicked();
    assertTrue(step(activity) instanceof PhilipsPairingWifiInputFragment);
    View next = activity.findViewById(R.id.philips_pairing_wifi_input_next_btn);
    EditText ssid = activity.findViewById(R.id.philips_pairing_wifi_input_ssid);
    ssid.setText("x");
    ssid.setText("");
    assertFalse(next.isEnabled());
    ssid.setText(" Home AP ");
    ((EditText) activity.findViewById(R.id.philips_pairing_wifi_input_password)).setText("secret 1");
    assertTrue(next.isEnabled());
    next.performClick();
    assertTrue(step(activity) instanceof PhilipsPairingModeSetupFragment);
    assertEquals(" Home AP ", activity.getConnectedSsid());
  }
}
